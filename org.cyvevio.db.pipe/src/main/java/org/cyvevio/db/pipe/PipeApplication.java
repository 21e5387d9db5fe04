/*
 * Equinox entry point that runs one pump pass and exits. It starts CyveVio with builder and
 * connector definitions read from the h2 bundle's plugin.xml, hands the settings path to
 * PipeFactory.pumpAll, and then closes the default manager that pumpAll set.
 */
package org.cyvevio.db.pipe;

import org.cyvevio.CyveVio;
import org.cyvevio.parser.DOMReader;
import org.cyvevio.parser.DSBuilderProvider;
import org.cyvevio.parser.DSConnectorProvider;
import org.cyvevio.parser.DSDataSourceProvider;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

public class PipeApplication implements IApplication {

	@Override
	public Object start(final IApplicationContext context) throws Exception {
		// the one argument names the settings file; the legacy dictionaries are H2 files
		final String settings = ((String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS))[0];
		// FileLocator turns the bundle entry URL into a file URL, so DOMReader gets a plain
		// filesystem path.
		final String plugin = FileLocator.toFileURL(Platform.getBundle("org.cyvevio.db.h2").getEntry("plugin.xml")).getPath();
		CyveVio.start(false, null, new DSBuilderProvider(new DOMReader("builder", plugin)),
				new DSConnectorProvider(new DOMReader("connector", plugin)), new DSDataSourceProvider());
		PipeFactory.getInstance().pumpAll(settings);
		// Reached only when pumpAll returns normally; an exception from it leaves start before
		// this close.
		CyveVio.getDefault().close();
		return IApplication.EXIT_OK;
	}

	/**
	 * start does all its work on the calling thread, so there is nothing here to interrupt.
	 */
	@Override
	public void stop() {
	}

}
