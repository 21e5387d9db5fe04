/*
 * Bundle activator whose start and stop do nothing.
 */
package org.cyvevio.db.mysql;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class MySQLPlugin implements BundleActivator {
	@Override
	public void start(BundleContext context) throws Exception {
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}
}
