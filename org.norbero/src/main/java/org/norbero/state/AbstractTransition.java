/*
 * Base for state transitions that keep a source state, a target state and an ILogic condition.
 * checkState asks that condition, and AbstractAutomataState.checkStateTransitions uses the answer
 * to move to the target state and fire a TransitionEvent. The run method of IStateTransition is
 * left to subclasses.
 */
package org.norbero.state;

import org.norbero.logic.ILogic;

public abstract class AbstractTransition implements IStateTransition {

    private IState fromState;
    
    private IState toState;
    
    private ILogic logic;
    
    /**
     * Stores all three values as given, with no null checks, and any setter can replace them
     * later.
     */
    public AbstractTransition(IState fromState, IState toState, ILogic logic) {
        this.fromState = fromState;
        this.toState = toState;
        this.logic = logic;
    }
    
    /* (non-Javadoc)
     * @see org.norbero.state.IStateTransition#checkState()
     */
    public boolean checkState() {
        // Needs a non-null logic: a transition built or set with null logic throws
        // NullPointerException here. AbstractAction.run instead skips a null logic.
        return this.logic.check();
    }

    /* (non-Javadoc)
     * @see org.norbero.state.IStateTransition#getFromState()
     */
    public IState getFromState() {
        return fromState;
    }

    /* (non-Javadoc)
     * @see org.norbero.state.IStateTransition#getToState()
     */
    public IState getToState() {
        return toState;
    }

    /* (non-Javadoc)
     * @see org.norbero.state.IStateTransition#getTransitionLogic()
     */
    public ILogic getTransitionLogic() {
        return logic;
    }

    /* (non-Javadoc)
     * @see org.norbero.state.IStateTransition#setFromState(org.norbero.state.IState)
     */
    public void setFromState(IState state) {
        this.fromState = state;
    }

    /* (non-Javadoc)
     * @see org.norbero.state.IStateTransition#setToState(org.norbero.state.IState)
     */
    public void setToState(IState state) {
        this.toState = state;
    }

    /* (non-Javadoc)
     * @see org.norbero.state.IStateTransition#setTransitionLogic(org.norbero.logic.ILogic)
     */
    public void setTransitionLogic(ILogic logic) {
        this.logic = logic;
    }

}
