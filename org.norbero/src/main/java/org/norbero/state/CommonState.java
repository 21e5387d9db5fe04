/*
 * Plain IState holding a name, a description, an index, an enabled flag, a property map and a list
 * of actions. The constructor copies the caller's properties into its own map, so later edits to
 * the caller's map do not reach this state. getStateProperties and getActions return the live
 * collections, so edits made through them change the state itself. The enabled flag starts false
 * until setEnabled is called.
 */
package org.norbero.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonState implements IState {

	protected String name;
	
	protected String description;
	
	protected int index;
	
	protected Map<String, Object> properties = new HashMap<String, Object>();
	
	protected boolean enabled;
	
	protected List<ICommonAction> actions = new ArrayList<ICommonAction>();
	
	public CommonState(String name, String description, int index, Map<String, Object> properties) {
		this.name = name;
		this.description = description;
		this.index = index;
		// A null map leaves the properties empty, and the three-argument constructor passes null
		// here.
		if (properties != null) {
			this.properties.putAll(properties);
		}
	}
	
	public CommonState(String name, String description, int index) {
		this(name, description, index, null);
	}
	
	/* (non-Javadoc)
	 * @see org.norbero.state.IState#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/* (non-Javadoc)
	 * @see org.norbero.state.IState#getName()
	 */
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see org.norbero.state.IState#getStateIndex()
	 */
	public int getStateIndex() {
		return index;
	}

	/* (non-Javadoc)
	 * @see org.norbero.state.IState#getStateProperties()
	 */
	public Map<String, Object> getStateProperties() {
		return properties;
	}

	/* (non-Javadoc)
	 * @see org.norbero.state.IState#isEnabled()
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/* (non-Javadoc)
	 * @see org.norbero.state.IState#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void addAction(ICommonAction action) {
		actions.add(action);
	}
	
	/**
	 * List.remove drops only the first equal entry, so an action added twice is still listed once
	 * afterwards.
	 */
	public void removeAction(ICommonAction action) {
		actions.remove(action);
	}

	/**
	 * Return list of actions defined in this state.
	 * @return actions defined in this state
	 */
	public List<ICommonAction> getActions() {
		return actions;
	}
	
}
