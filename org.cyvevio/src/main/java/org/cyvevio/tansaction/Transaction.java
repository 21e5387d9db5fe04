/*
 * Runs a list of tasks as one transaction, either on its own thread through run or on the caller's
 * thread through runSync. The phases run in a fixed order: begin, run, requestCommit, then commit
 * or rollback. The interrupt flag stops the remaining begin and run calls and forces a rollback.
 * Any throwable from any phase also rolls back every task and is then thrown on to the caller.
 */
package org.cyvevio.tansaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 *         Transaction implementation
 */

public class Transaction extends Thread {
	private List<Task> taskList = new ArrayList<Task>();
	private volatile boolean interrupt = false;
	private final String transactionId;

	public Transaction(String transactionId) {
		this.transactionId = transactionId;
	}

	public void addTask(Task task){
		taskList.add(task);
	}

	private void begin() {
		for (Task task : taskList) {
			if (!interrupt) {
				task.beginTransaction(transactionId);
			}
		}
	}

	private void runTransaction() {

		for (Task task : taskList) {
			if (!interrupt) {
				task.run();
			}
		}
	}

	private void commit() {

		for (Task task : taskList) {
			task.commit();
		}
	}
	private void rollback() {

		// Rollback is attempted on every task, including ones never begun, and one failure does
		// not stop the rest.
		for (Task task : taskList) {
			try {
				task.rollback();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void run() {
		runSync();
	}

	private void requestCommit() {
		for (Task task : taskList) {
			task.requestCommit();
		}
	}
	
	
	public void runSync(){
		try {
			begin();
			runTransaction();
			requestCommit();
			// The flag is checked only after requestCommit, so tasks that were already asked to
			// commit still get rolled back.
			if (interrupt) {
				rollback();
			} else {
				commit();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			rollback();
			throw e;
		}
	}
	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}

	public String getTransactionId() {
		return transactionId;
	}

}
