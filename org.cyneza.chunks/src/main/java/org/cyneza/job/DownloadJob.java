package org.cyneza.job;

/**
 * A background job that loads data, with the default name.
 */
public abstract class DownloadJob extends AbstractJob {

	private static final String NAME = "Loading"; //$NON-NLS-1$

	public DownloadJob() {
		super(NAME);
	}
}
