package org.cyneza.job;

/**
 * Starts jobs as user jobs, which the workbench shows with their progress.
 */
public final class JobStarter {

	private JobStarter() {
	}

	public static void startJob(AbstractJob job) {
		job.setUser(true);
		job.schedule();
	}
}
