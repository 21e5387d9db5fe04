package org.cyneza.job;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.cyneza.chunks.CynezaChunksPlugin;

/**
 * A background job in two steps: runInternal does the work on a worker thread, then processShow
 * shows its result on the UI thread. A failure ends the job with an error status carrying the
 * error text, and nothing is shown.
 */
public abstract class AbstractJob extends Job {

	/** The job's monitor, set before runInternal runs. */
	protected IProgressMonitor progressMonitor;

	private final String taskName;
	private final String errorMessage;
	private final Display display;

	public AbstractJob(String name) {
		this(name, name, name);
	}

	/**
	 * @param name the job's name
	 * @param taskName the text of the task while the work runs
	 * @param errorMessage the text of the error status when the work fails
	 */
	public AbstractJob(String name, String taskName, String errorMessage) {
		super(name);
		this.taskName = taskName;
		this.errorMessage = errorMessage;
		// Jobs are made on the UI thread whose widgets processShow updates.
		Display current = Display.getCurrent();
		display = current != null ? current : Display.getDefault();
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		progressMonitor = monitor;
		monitor.beginTask(taskName, IProgressMonitor.UNKNOWN);
		try {
			runInternal();
		} catch (Exception e) {
			return new Status(IStatus.ERROR, CynezaChunksPlugin.PLUGIN_ID, errorMessage, e);
		} finally {
			monitor.done();
		}
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					processShow();
				}
			});
		}
		return Status.OK_STATUS;
	}

	/** The work, on a worker thread. */
	protected abstract void runInternal() throws Exception;

	/** Shows the work's result, on the UI thread. */
	protected abstract void processShow();
}
