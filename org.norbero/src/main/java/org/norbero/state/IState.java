package org.norbero.state;

import java.util.List;
import java.util.Map;

public interface IState {

	/**
	 * A simple name for this state.
	 * @return simple name for this state
	 */
	public String getName();

	/**
	 * A description of the state. Это является более широким пояснением
	 * к имени состояния.
	 * @return description of the state
	 */
	public String getDescription();
	
	/**
	 * Another way of identifying this state. It is made
	 * of a simple integer number associated with this state.
	 * It can be a constaint number, a name string's hash code
	 * or something else. It doesn't have any problems if
	 * there are coinciding values for different states, but
	 * a good practice would be to keep these numbers unique
	 * between different states.
	 * @return unique identifier of this state
	 */
	public int getStateIndex();
	
	/**
	 * Generic state properties which could be actually
	 * anything that would be needed by particular automata
	 * implementations.
	 * @return generic state properties
	 */
	public Map<String,Object> getStateProperties();
	
	/**
     * Return list of actions defined in this state.
     * @return actions defined in this state
     */
	public List<ICommonAction> getActions();
	
	public void addAction(ICommonAction action);
	
	public void removeAction(ICommonAction action);
	
	/**
	 * Return true if this state is enabled
	 * @return enabled state
	 */
	public boolean isEnabled();
	
	/**
	 * Enable this state.
	 * @param enabled true if this state has to be enabled.
	 */
	public void setEnabled(boolean enabled);
	
}
