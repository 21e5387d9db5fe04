package org.cyneza.chunks;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class CynezaChunksPlugin extends Plugin {

	public static final String PLUGIN_ID = "org.cyneza.chunks"; //$NON-NLS-1$

	// The shared instance
	private static CynezaChunksPlugin plugin;

	public CynezaChunksPlugin() {
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static CynezaChunksPlugin getDefault() {
		return plugin;
	}
}
