/*
 * Operator node that folds its children's results left to right through compare; an empty node
 * throws, and check turns that into false marked impossible.
 */
package org.norbero.logic;

public abstract class LogicOperation extends AbstractCompositeLogic {

    protected LogicOperation(String description, String detailedDescription) {
        super(description, detailedDescription);
    }

    @Override
	public boolean tryOn() throws Exception {
        if (children.isEmpty()) {
            throw new IllegalStateException();
        }
        // No short-circuit: every child is checked, e.g. And over true, false, true folds to
        // false, then false.
        boolean result = children.get(0).check();
        for (int i = 1; i < children.size(); i++) {
            result = compare(result, children.get(i).check());
        }
        return result;
    }

    abstract protected boolean compare(boolean left, boolean right);
}
