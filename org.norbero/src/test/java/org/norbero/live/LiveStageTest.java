/*
 * Checks how an item moves through a tree of live stages: each stage hands the item to its first
 * child whose logic holds, otherwise it keeps the item. The stage that accepts the item remembers
 * which stage it came from.
 */
package org.norbero.live;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.norbero.logic.LogicObject;

public class LiveStageTest {

    /** A stage as a caller writes it: the item moves on to the first child whose logic holds. */
    static class Stage extends AbstarctLiveStage<String> {
        Stage(String description) {
            this.description = description;
        }

        @Override
        public ILiveStage testItem(String item, ILiveStage previous) {
            // The super call records previous, which is what becameFrom later returns.
            super.testItem(item, previous);
            for (ILiveStage child : children) {
                if (child.getLogic().check()) {
                    return child.testItem(item, this);
                }
            }
            return this;
        }
    }

    @Test
    public void itemMovesToTheStageWhoseLogicHolds() {
        Stage created = new Stage("created");
        Stage signed = new Stage("signed");
        Stage archived = new Stage("archived");
        created.addChild(signed);
        signed.addChild(archived);
        // A LogicObject with no input fails its check, so signed is closed until an input is set.
        LogicObject signature = new LogicObject(null, "signature", "the document is signed");
        signed.setLogic(signature);
        archived.setLogic(new LogicObject(null, "archive", "the document is archived"));

        // Signed's logic fails, so the item stays at created.
        assertSame(created, created.testItem("doc", null));
        signature.setInput("sig");
        // Now signed accepts the item; archived's logic still fails, so the item stops at signed.
        assertSame(signed, created.testItem("doc", null));
        assertSame(created, signed.becameFrom());
        assertTrue(signed.getParents().contains(created));
    }
}
