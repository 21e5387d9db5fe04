/*
 * Conjunction node: true only when every child checks true, computed by LogicOperation's left
 * fold; the builder methods add children.
 */
package org.norbero.logic;

public class And extends LogicOperation {
    private static final long serialVersionUID = 3210454143436949447L;

    public And() {
        this("", "");
    }

    public And(String description, String detailedDescription) {
        super(description, detailedDescription);
    }

    /**
     * Returns the new Or rather than this, so chained calls continue on the nested node.
     */
    public Or addOr(String description, String detailedDescription) {
        Or result = new Or(description, detailedDescription);
        children.add(result);
        return result;
    }

    /**
     * Wraps a fixed boolean as a LogicValue leaf; a null expression throws NullPointerException on
     * unboxing.
     */
    public And add(Boolean expression, String description,
                               String detailedDescription) {
        add(new LogicValue(description,
                           detailedDescription,
                           expression.booleanValue()));
        return this;
    }

    @Override
    protected boolean compare(boolean left, boolean right) {
        if (left && right) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return Messages.AndBrackets_0 + " " + super.toString();
    }
}
