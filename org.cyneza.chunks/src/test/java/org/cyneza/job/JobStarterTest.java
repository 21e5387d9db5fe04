package org.cyneza.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.cyneza.SwtTestCase;
import org.junit.Test;

/**
 * Checks that JobStarter runs a job's runInternal on a worker thread and then its processShow on
 * the display thread. When runInternal throws, the job must end with an error status built from
 * its third constructor argument and the exception, and processShow must not run.
 */
public class JobStarterTest extends SwtTestCase {

	/**
	 * These fields are written from the job's threads and read by the test thread after runUntil
	 * returns.
	 */
	private Thread worker;
	private Thread shower;
	private String shown;
	private IStatus result;

	@Test
	public void worksInTheBackgroundThenShowsOnTheUiThread() {
		WorkJob job = new WorkJob() {
			@Override
			protected void runInternal() throws Exception {
				worker = Thread.currentThread();
				// progressMonitor belongs to the job and is usable from inside runInternal.
				progressMonitor.subTask("reading");
				shown = "read";
			}

			@Override
			protected void processShow() {
				shower = Thread.currentThread();
				shell.setText(shown);
			}
		};
		JobStarter.startJob(job);
		runUntil(() -> shower != null);

		// The job started is a user job.
		assertTrue(job.isUser());
		assertNotSame(display.getThread(), worker);
		assertSame(display.getThread(), shower);
		assertEquals("read", shell.getText());
	}

	@Test
	public void endsWithTheErrorTextAndShowsNothingWhenTheWorkFails() {
		// The third argument is the message that a failed run reports in its status.
		AbstractJob job = new AbstractJob("Saving", "Saving the resources", "The resources could not be saved") {
			@Override
			protected void runInternal() throws Exception {
				throw new IllegalStateException("disk full");
			}

			@Override
			protected void processShow() {
				shown = "shown";
			}
		};
		job.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				result = event.getResult();
			}
		});
		JobStarter.startJob(job);
		runUntil(() -> result != null);
		// One more dispatch lets any processShow queued for the display run before shown is
		// checked.
		display.readAndDispatch();

		assertEquals(IStatus.ERROR, result.getSeverity());
		assertEquals("The resources could not be saved", result.getMessage());
		// The status keeps the thrown exception.
		assertEquals("disk full", result.getException().getMessage());
		assertEquals(null, shown);
	}
}
