package org.norbero.state;

import java.beans.PropertyChangeEvent;

/**
 * Automata transition. This event is generated only
 * while checking state transitions as this is when there
 * can be detected a transition. Other methods like
 * run(), setInput() and others are irrelevant with
 * this approach.
 */
public class TransitionEvent extends PropertyChangeEvent {

    private static final long serialVersionUID = -1695173587107835141L;
    
    public TransitionEvent(
            IAutomataState source,
            IState oldValue,
            IState newValue) {
        super(source, "State", oldValue, newValue);
    }

}
