/*
 * Keeps a process-wide registry of actions keyed by id in a sorted static map. addAction replaces
 * any earlier action with the same id, and getActions returns a new sorted map of those actions
 * whose id contains the given text.
 */
package org.cyneza.chunks.pages;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.action.IAction;

public class EditorActionsHolder {
	private static Map<String, IAction> actionsInstances = new TreeMap<>();
	private static EditorActionsHolder instance = new EditorActionsHolder();
	private EditorActionsHolder(){};
	public static EditorActionsHolder getInstance(){
		return instance;
	}
	public void addAction(IAction action) {
		actionsInstances.put(action.getId(), action);
	}
	public static Map<String,IAction> getActions(String managedClass) {
		Map<String,IAction> result = new TreeMap<>();
		for (IAction action : actionsInstances.values()) {
			if (action.getId().contains(managedClass)){
				result.put(action.getId(), action);
			}
		}
		return result;
	}

}
