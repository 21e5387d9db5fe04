package org.norbero.state;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import org.norbero.logic.LogicException;

public interface IAutomataState<T> {
	
    /**
     * Set input object.
     * @param input input state object
     */
    public void setInput(T input);
    
    /**
     * Get input object.
     * @return input object
     */
    public T getInput();
	
	/**
	 * Returns a current state of automata. If this state is {@code null},
	 * then there has not been any {@code checkState()} yet, or automata
	 * has not been initialized with first (initial) state. So this situation
	 * means that automata is in inconsistent state.
	 * @return current state
	 */
	public IState getCurrentState();

	public void checkState();
	
	/**
	 * Returns all states of the automata.
	 * @return all states
	 */
	public List<IState> getAllStates();

	public void addState(IState state);
	
	public void addStateTransition(IStateTransition transition);
	
	// Key is the source state
	public Map<IState, List<IStateTransition>> getTransitionFromMap();
	
	// Key is the target state
	public Map<IState, List<IStateTransition>> getTransitionToMap();

	public void addChangeListener(PropertyChangeListener changeListener);

    public void removeChangeListener(PropertyChangeListener changeListener);
    
    public void firePropertyChanged(PropertyChangeEvent event);
    
    public void prepareEvent(Enum eventType, Object... params) throws LogicException;
    
    public void processEvent(Enum eventType, Object... params) throws Exception;
}
