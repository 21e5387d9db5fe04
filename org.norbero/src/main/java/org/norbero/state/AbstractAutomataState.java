package org.norbero.state;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple automata.
 *
 * @param <T> - type of automata input
 */
public abstract class AbstractAutomataState<T> implements IAutomataState<T> {
	
	protected T input;
	
	protected IState currentState;
	protected List<IState> stateList = new ArrayList<IState>();
	
	protected Map<IState, List<IStateTransition>> transitionFromMap = new HashMap<IState, List<IStateTransition>>();
	protected Map<IState, List<IStateTransition>> transitionToMap = new HashMap<IState, List<IStateTransition>>();
	
	protected List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

	/* (non-Javadoc)
	 * @see org.norbero.state.IAutomataState#getAllStates()
	 */
	public List<IState> getAllStates() {
		return stateList;
	}

	/* (non-Javadoc)
	 * @see org.norbero.state.IAutomataState#addState(org.norbero.state.IState)
	 */
	public void addState(IState state) {
		stateList.add(state);
	}
	
	/* (non-Javadoc)
	 * @see org.norbero.state.IAutomataState#addStateTransition(org.norbero.state.IStateTransition)
	 */
	public void addStateTransition(IStateTransition transition) {
		addTransitionToMap(transitionFromMap, transition, transition.getFromState());
		addTransitionToMap(transitionToMap, transition, transition.getToState());
	}
	
	private void addTransitionToMap(Map<IState, List<IStateTransition>> targetMap, IStateTransition transition, IState state) {
		List<IStateTransition> list = targetMap.get(state);
		if (list == null) {
			list = new ArrayList<IStateTransition>();
			targetMap.put(state, list);
		}
		list.add(transition);
	}
	
	/* (non-Javadoc)
	 * @see org.norbero.state.IAutomataState#getTransitionFromMap()
	 */
	public Map<IState, List<IStateTransition>> getTransitionFromMap() {
		return transitionFromMap;
	}
	
	/* (non-Javadoc)
	 * @see org.norbero.state.IAutomataState#getTransitionToMap()
	 */
	public Map<IState, List<IStateTransition>> getTransitionToMap() {
		return transitionToMap;
	}

	/**
	 * Returns a current state of automata. If this state is {@code null},
	 * then there has not been any {@code checkState()} yet, or automata
	 * has not been initialized with first (initial) state. So this situation
	 * means that automata is in inconsistent state.
	 * @return current state
	 */
	public IState getCurrentState() {
	    checkState();
		return currentState;
	}

	/**
	 * Checks the given transitions in order and sets {@code currentState} to
	 * the target state of the first transition that is allowed.
	 * @param stateTransitions transitions to be checked
	 * @return true if a transition's condition is matched, otherwise false
	 */
	protected boolean checkStateTransitions(IStateTransition... stateTransitions) {
		for (IStateTransition transition : stateTransitions) {
			// If transition can be applied
			if (transition.checkState()) {
			    currentState = transition.getToState();
			    
			    this.firePropertyChanged(new TransitionEvent(this, transition.getFromState(), transition.getToState())); 
				return true;
			}
			currentState = transition.getFromState();
		}
		return false;
	}
	
	public void addChangeListener(PropertyChangeListener changeListener) {
	    listeners.add(changeListener);
	}
	
    public void firePropertyChanged(PropertyChangeEvent event) {
        for (PropertyChangeListener changeListener : listeners) {
            changeListener.propertyChange(event);
        }
    }
    
    public void removeChangeListener(PropertyChangeListener changeListener) {
        listeners.remove(changeListener);
    }
    
    public T getInput() {
        return input;
    }
    
    public void setInput(T input) {
        this.input = input;
    }
}
