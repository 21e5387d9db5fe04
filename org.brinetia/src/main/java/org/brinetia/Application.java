/*
 * Runs the program by creating the display, initialising the PioManager storages and running the
 * workbench until it closes. The finally block always finalises the storages and disposes the
 * display, even when initialisation or the workbench throws.
 */
package org.brinetia;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.brinetia.common.PioManager;

/**
 * This class controls all aspects of the application's execution: it opens the
 * storages, runs the workbench and closes the storages when it ends.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PioManager.getDefault().init(null, null);
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			// The workbench's restart code becomes EXIT_RESTART so the launcher starts the program
			// again; any other code ends it normally.
			if (returnCode == PlatformUI.RETURN_RESTART)
				return IApplication.EXIT_RESTART;
			return IApplication.EXIT_OK;
		} finally {
			// Any failure while finalising is printed and swallowed, so the display below is still
			// disposed.
			try {
				PioManager.getDefault().finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			display.dispose();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// The workbench must be closed on the UI thread, so the close runs through syncExec; the
		// display may already be disposed by then, which the check inside guards.
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed())
					workbench.close();
			}
		});
	}
}
