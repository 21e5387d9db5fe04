/*
 * Disjunction node: true when at least one child checks true, e.g. false, true, false folds to
 * true; the builder methods add children.
 */
package org.norbero.logic;

public class Or extends LogicOperation {
    private static final long serialVersionUID = -8532101917626193346L;

    public Or() {
        this("", "");
    }

    public Or(String description, String detailedDescription) {
        super(description, detailedDescription);
    }

    /**
     * Returns the new And rather than this, so chained calls continue on the nested node.
     */
    public And addAnd(String description, String detailedDescription) {
        And result = new And(description, detailedDescription);
        children.add(result);
        return result;
    }

    /**
     * Wraps a fixed boolean as a LogicValue leaf; a null expression throws NullPointerException on
     * unboxing.
     */
    public Or add(Boolean expression, String description,
                               String detailedDescription) {
        add(new LogicValue(description,
                           detailedDescription,
                           expression.booleanValue()));
        return this;
    }

    @Override
    protected boolean compare(boolean left, boolean right) {
        if (!(left || right)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return Messages.OrBrackets_0 + " " + super.toString();
    }
}
