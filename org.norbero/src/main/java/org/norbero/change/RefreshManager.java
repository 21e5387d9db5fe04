/*
 * Named fan-out of refresh notifications. Each accepted refresh goes to every registered
 * IRefreshable except the one that sent it, and the sender then gets refreshInt. A call that comes
 * less than 300 ms after the last accepted one is dropped.
 */
package org.norbero.change;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RefreshManager implements IRefreshable {
	private String name;
	private List<IRefreshable> refreshList = Collections.synchronizedList(new ArrayList<IRefreshable>());
	private Long lastRefresh;
	
	public RefreshManager(String name) {
		this.name = name;
	}
	
	public synchronized void addRefreshable(IRefreshable refreshable) {
		refreshList.add(refreshable);
	}
	
	public synchronized void removeRefreshable(IRefreshable refreshable) {
		refreshList.remove(refreshable);
	}
	
	@Override
	public synchronized void refresh(IRefreshable source) {
		// ignore refreshes that arrive within 300 ms of the previous one
		if (lastRefresh !=null && System.currentTimeMillis()-lastRefresh<300) return;
		lastRefresh = System.currentTimeMillis();
		for (IRefreshable refreshable: refreshList) {
			if (source!=null) {
				if (!refreshable.equals(source)) {
					refreshable.refresh(source);
				}
			}else{
				refreshable.refresh(null);
			}
		}
		if (source!=null) source.refreshInt();
	}

	public String getName() {
		return name;
	}

	@Override
	public void refreshInt() {
		
	}

	@Override
	public int refreshHashCode() {
		return 0;
	}
	
	
}
