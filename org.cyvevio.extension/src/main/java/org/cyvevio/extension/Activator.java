/*
 * Empty OSGi bundle activator: starting or stopping the bundle runs no code of its own.
 */
package org.cyvevio.extension;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	@Override
	public void start(BundleContext bundleContext) throws Exception {
	}
	
	@Override
	public void stop(BundleContext bundleContext) throws Exception {
	}

}
