/*
 * Process-wide singleton registry of RefreshManager objects keyed by name. Callers fire a refresh
 * on one or more managers by name, and a manager is created for any name not seen before.
 */
package org.norbero.change;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefreshStore {
	private static RefreshStore instance = new RefreshStore();
	private List<RefreshManager> managerList = Collections.synchronizedList(new ArrayList<RefreshManager>());
	private Map<String, RefreshManager> managerMap = Collections.synchronizedMap(new HashMap<String, RefreshManager>());
	
	private RefreshStore() {
		
	}
	
	public synchronized void addManager(RefreshManager manager) {
		managerList.add(manager);
		managerMap.put(manager.getName(), manager);
	}
	
	public synchronized void removeManager(RefreshManager manager) {
		managerList.remove(manager);
		// The two-argument remove drops the name only while it still maps to this instance, so a
		// newer manager under the same name stays.
		managerMap.remove(manager.getName(), manager);
	}
	
	public synchronized RefreshManager getManager(String name) {
		RefreshManager refreshManager = managerMap.get(name);
		// A manager created here goes into the map only, not into managerList.
		if (refreshManager==null) {
			refreshManager =  new RefreshManager(name);
			managerMap.put(name, refreshManager);
		}
		return refreshManager;
	}
	
	public synchronized void refresh(IRefreshable source, String ... names) {
		// A repeated name refreshes the same manager twice, and the second call is normally
		// dropped by that manager's 300 ms window.
		for(String name: names) {
			RefreshManager manager = getManager(name);
			if(manager!=null)manager.refresh(source);
		}
	}
	
	public synchronized static RefreshStore getInstance() {
		return instance;
	}
}
