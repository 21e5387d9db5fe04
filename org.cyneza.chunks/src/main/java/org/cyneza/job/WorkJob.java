package org.cyneza.job;

/**
 * A background job with the default name.
 */
public abstract class WorkJob extends AbstractJob {

	private static final String NAME = "Working"; //$NON-NLS-1$

	public WorkJob() {
		super(NAME);
	}
}
