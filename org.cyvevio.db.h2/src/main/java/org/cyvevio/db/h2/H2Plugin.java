/*
 * Registers the H2 module as an OSGi bundle; start and stop do nothing, so activation has no side
 * effects.
 */
package org.cyvevio.db.h2;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class H2Plugin  implements BundleActivator{

	@Override
	public void start(BundleContext context) throws Exception {
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
