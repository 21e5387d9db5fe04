/*
 * Registers as an OSGi bundle activator whose start and stop callbacks do nothing, so starting or
 * stopping the bundle runs no setup or cleanup.
 */
package org.cyvevio.db.derby;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class DerbyPlugin implements BundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
