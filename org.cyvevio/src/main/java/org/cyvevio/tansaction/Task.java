package org.cyvevio.tansaction;

import org.cyvevio.inface.IDataManager;

/**
 * One part of a Transaction: run does the work on the manager, and the transaction phases are
 * passed on to it.
 */
public abstract class Task implements Runnable {

	protected final IDataManager manager;

	public Task(IDataManager manager) {
		this.manager = manager;
	}

	public void beginTransaction(String transactionId) {
		manager.beginTransaction(transactionId);
	}

	public void requestCommit() {
		manager.requestCommit();
	}

	public void commit() {
		manager.commit();
	}

	public void rollback() {
		manager.rollback();
	}
}
