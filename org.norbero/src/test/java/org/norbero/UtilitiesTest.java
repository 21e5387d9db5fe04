/*
 * Exercises BloodLine on a three-level Node chain and on a plain string, then TimeUtils day
 * arithmetic and its two hour formats.
 */
package org.norbero;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class UtilitiesTest {

    /**
     * A minimal hierarchy item whose root reports itself as parent, which is how the chain's top
     * is recognised.
     */
    public static class Node {
        private final Node parent;

        Node(Node parent) {
            this.parent = parent;
        }

        /** The root is its own parent, as IHierarchyMember has it. */
        public Node getParent() {
            return parent == null ? this : parent;
        }
    }

    @Test(timeout = 5000)
    public void bloodLineHoldsTheParentsOrTheItemWithoutThem() {
        Node root = new Node(null);
        Node folder = new Node(root);
        // The expected list runs from the root down to the leaf's direct parent and leaves the
        // leaf itself out.
        assertEquals(Arrays.asList(root, folder), new BloodLine<Node>(new Node(folder), true).getBloodLine());
        // A String has no parent, so its line holds only the item itself.
        assertEquals(Collections.singletonList("dictionary"), new BloodLine<String>("dictionary", true).getBloodLine());
    }

    @Test
    public void timeUtilsCountDaysForwardAndShowWholeMinutes() {
        Date from = new Date();
        assertEquals(3, TimeUtils.daysBetween(from, TimeUtils.addDays(3, from)));
        // 2.3 hours is 2 hours plus 0.3 × 60 = 18 minutes; both formats drop any fraction of a
        // minute.
        assertEquals("2 : 18", TimeUtils.getHoursMinutes(2.3f));
        assertEquals("2 h  18 min", TimeUtils.getHoursMinutesLabels(2.3f));
    }
}
