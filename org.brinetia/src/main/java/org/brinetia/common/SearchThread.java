/*
 * Runs one snip lookup on its own thread. The constructor names the thread after the storage id
 * and starts it at once, run asks the data manager's snip manager to retrieve a match, and
 * getOutSnip returns that result.
 */
package org.brinetia.common;

import org.cyvevio.impl.Snip;
import org.cyvevio.inface.IDataManager;

class SearchThread extends Thread {

	private final String storageId;
	/**
	 * Null until run finishes; read it after join(), which also makes the write visible to the
	 * caller.
	 */
	private Snip outSnip;
	private final IDataManager dataManager;
	private Snip snip;

	protected SearchThread(String storageId, IDataManager dataManager, Snip snip) {
		super(storageId + "_th");
		this.storageId = storageId;
		this.dataManager = dataManager;
		this.snip = snip;
		start();
	}

	@Override
	public void run() {
		outSnip = dataManager.getSnipManager().retrieve(snip);
	}

	public Snip getOutSnip() {
		return outSnip;
	}

	public IDataManager getDataManager() {
		return dataManager;
	}

	public String getStorageId() {
		return storageId;
	}

}
