/*
 * Base view that fills its toolbar from a list of actions and holds a list of selected objects for
 * subclasses. Actions must be added with addAction before createPartControl, or makeActions must
 * be called again, because the toolbar is built only there.
 */
package org.cyneza.chunks.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

/**
 * Common use ViewPart with toolbar actions.
 */
public abstract class CommonView<T> extends ViewPart {
	
	public List<T> selectedList = new ArrayList<T>();
	public List<Action> actionList = new ArrayList<Action>();
	
	public CommonView() {
		super();
	}
	
	public void createPartControl(Composite parent) {
		makeActions();
	}
	
	/**
	 * Toolbar actions. This method have to be overridden if other buttons and actions should be added.
	 */
	protected void makeActions() {
		IActionBars bars = getViewSite().getActionBars();
		// Clearing first lets makeActions run again without duplicating toolbar entries.
		bars.getToolBarManager().removeAll();
		for (Action action : actionList) {
			bars.getToolBarManager().add(action);
		}
		bars.updateActionBars();
	}
	
	public void addAction(Action action) {
		actionList.add(action);
	}
	
	public void setSelectedList(List<T> selectedList) {
		// Stores the given list itself, replacing the current one.
		this.selectedList = selectedList;
	}
	
	public List<T> getSelectedList() {
		return selectedList;
	}
}
