/*
 * Checks logic trees and constraints. An And holds constant leaves, a LogicObject and a nested Or;
 * its check, toString and printed tree give the result and each child's value. An empty Or cannot
 * be checked. Constraints come from an operator string through ConstraintType and validate values
 * against a bound. An unknown operator is refused.
 */
package org.norbero.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;
import org.norbero.logic.constraint.ConstraintFactory;
import org.norbero.logic.constraint.ConstraintType;
import org.norbero.logic.constraint.IConstraint;

public class LogicTest {

    @Test
    public void andOrTreeGivesResultAndReasons() {
        And rule = new And("may edit", "the user may edit the storage");
        // Adds a leaf with a fixed true value.
        rule.add(true, "logged in", "a user is logged in");
        // A LogicObject with an empty list as input checks false, which is why the And fails.
        rule.add(new LogicObject(Collections.emptyList(), "roles", "the user has roles"));
        // addOr returns the new Or, so the chained adds go into it: false OR true gives true.
        rule.addOr("rights", "owner or admin").add(false, "owner", "").add(true, "admin", "");
        assertFalse(rule.check());
        assertEquals("AND may edit : false", rule.toString());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintUtils.printLogic(new PrintStream(out), rule);
        assertTrue(out.toString().contains("roles : false"));
        assertTrue(out.toString().contains("OR rights : true"));

        Or empty = new Or("nothing", "no children");
        assertFalse(empty.check());
        // With no children the Or reports false and flags that the check was impossible, which
        // toString shows instead of a value.
        assertTrue(empty.isImpossibleChecking());
        assertEquals("OR nothing : check impossible", empty.toString());
    }

    @Test
    public void constraintsValidateByOperator() {
        // The bound is inclusive: 5 passes, 4 does not.
        IConstraint<Integer> atLeast = ConstraintFactory.createConstraint(ConstraintType.fromString(">="), 5);
        assertTrue(atLeast.validate(5));
        assertTrue(atLeast.validate(7));
        assertFalse(atLeast.validate(4));
        assertTrue(ConstraintFactory.createConstraint(ConstraintType.fromString("<"), 5).validate(4));
        assertFalse(ConstraintFactory.createConstraint(ConstraintType.fromString("!="), 5).validate(5));
        // The list of valid values holds only the bound.
        assertEquals(Collections.singletonList(5), atLeast.getValidValues());
    }

    @Test(expected = RuntimeException.class)
    public void unknownOperatorIsRefused() {
        // Only the operators the parser knows are accepted; any other string throws.
        ConstraintType.fromString("<>");
    }
}
