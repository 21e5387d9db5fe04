/*
 * Checks an automaton built on AbstractAutomataState. A state's actions run on an event only when
 * their guard logic holds, and a guarded transition then moves the machine to the next state.
 * Listeners are told of that move. OrderMachine dispatches an event by matching the event's name
 * against the text of each action in the current state. checkState tries the transitions that
 * leave the current state.
 */
package org.norbero.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.norbero.logic.LogicException;
import org.norbero.logic.LogicObject;
import org.norbero.logic.LogicValue;

public class AutomataStateTest {

    enum Event { PAY }

    /** An order machine as a caller of the library writes it. */
    static class OrderMachine extends AbstractAutomataState<StringBuilder> {
        public void checkState() {
            // transitionFromMap is keyed by source state; a state with no outgoing transitions
            // gives null, and nothing is checked.
            List<IStateTransition> from = transitionFromMap.get(currentState);
            if (from != null) {
                checkStateTransitions(from.toArray(new IStateTransition[0]));
            }
        }

        public void prepareEvent(Enum eventType, Object... params) {
        }

        /**
         * Runs every action of the current state whose text equals the event name; guard failures
         * come up as exceptions.
         */
        public void processEvent(Enum eventType, Object... params) throws Exception {
            for (ICommonAction action : getCurrentState().getActions()) {
                if (action.getText().equals(eventType.name())) {
                    action.run();
                }
            }
        }
    }

    @Test
    public void guardedActionAndTransitionMoveTheState() throws Exception {
        final OrderMachine machine = new OrderMachine();
        machine.setInput(new StringBuilder());
        IState open = new CommonState("open", "", 0);
        IState paid = new CommonState("paid", "", 1);
        machine.addState(open);
        machine.addState(paid);
        final LogicValue isPaid = new LogicValue("paid", "the order is paid");
        // The only transition, open to paid, is guarded by isPaid, which starts false.
        machine.addStateTransition(new AbstractTransition(open, paid, isPaid) {
            public void run() {
            }
        });
        final LogicObject hasCard = new LogicObject(null, "card", "a card is given");
        // run checks hasCard first and calls runChecked only when it holds; otherwise it throws a
        // LogicException carrying that logic.
        open.addAction(new AbstractAction("PAY", hasCard, "pays the order") {
            public void runChecked() {
                machine.getInput().append("paid");
                isPaid.setValue(true);
            }
        });
        final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        machine.addChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                events.add(event);
            }
        });
        // Set directly, so no change event is fired for the starting state.
        machine.currentState = open;

        try {
            // hasCard has no input yet, so the action is refused and the state stays open.
            machine.processEvent(Event.PAY);
            fail("the action ran without a card");
        } catch (LogicException e) {
            assertSame(hasCard, e.getLogic());
        }
        assertSame(open, machine.getCurrentState());

        hasCard.setInput("4111");
        // With a card given, the action appends "paid" and sets isPaid. The machine ends in paid,
        // with exactly one State change event carrying open as old value and paid as new.
        machine.processEvent(Event.PAY);
        assertEquals("paid", machine.getInput().toString());
        assertSame(paid, machine.getCurrentState());
        assertEquals(1, events.size());
        assertEquals("State", events.get(0).getPropertyName());
        assertSame(open, events.get(0).getOldValue());
        assertSame(paid, events.get(0).getNewValue());
    }
}
