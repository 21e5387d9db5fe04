package org.norbero.state;

import org.norbero.logic.ILogic;

public interface IStateTransition {
	
	/**
	 * Return source state of this transition
	 * @return source state of this transition
	 */
	public IState getFromState();
	
	/**
	 * Set source state of this transition
	 * @param state source state of this transition
	 */
	public void setFromState(IState state);

	/**
	 * Return destination state of this transition
	 * @return destination state of this transition
	 */
	public IState getToState();
	
	/**
	 * Set destination state of this transition
	 * @param state destination state of this transition
	 */
	public void setToState(IState state);

	/**
	 * Return transition logic
	 * @return the condition to be met for this transition to be done
	 */
	public ILogic getTransitionLogic();
	
	/**
	 * Set transition logic
	 * @param logic the condition to be met for this transition to be done
	 */
	public void setTransitionLogic(ILogic logic);
	
	/**
	 * Verifies whether the condition is met for this transition
	 * to be performed.
	 * @return true if condition is met for this transition
	 */
	public boolean checkState();
	
	/**
	 * Executes some meaningful actions the meaning of which depends
	 * on current transition initialization. Actions done here
	 * are supposed to be in context with this state transition.
	 * <p>This would allow to reduce a number of event listeners
	 * in clients as in this case there would be no need of
	 * listening to this transition performance and process
	 * some actions. When this transition occurs and is performed,
	 * these predetermined actions will be initialized.</p>
	 * <p>Getting things back to where they should be is also
	 * quite easy: you only have to initialize the same set of
	 * actions backwards.</p>
	 */
	public void run(); 
}
