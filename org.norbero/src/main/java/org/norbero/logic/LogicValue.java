/*
 * Leaf returning a stored boolean; the field is public and settable, and the two-argument
 * constructor leaves it false.
 */
package org.norbero.logic;

public class LogicValue extends AbstractLogic {
    private static final long serialVersionUID = 8549650810799932000L;
    public boolean            value;

    public LogicValue(String description, String detailedDescription) {
        super(description, detailedDescription);
    }

    public LogicValue(String description, String detailedDescription,
                                          boolean value) {
        super(description, detailedDescription);
        this.value = value;
    }

    /**
     * Never throws, so check on this node is never marked impossible.
     */
    public boolean tryOn() throws Exception {
        return value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
