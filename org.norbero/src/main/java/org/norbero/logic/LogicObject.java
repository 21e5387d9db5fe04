/*
 * Leaf whose truth depends on a held object that is read at each check, so setInput changes later
 * results.
 */
package org.norbero.logic;

import java.util.Collection;

public class LogicObject extends AbstractLogic {
    private static final long serialVersionUID = -4482543302719983905L;
    protected Object          input;

    /**
     * @param input
     *            logic Object; true when not null, a collection must also be non-empty
     * @param description
     * @param detailedDescription
     */
    public LogicObject(Object input, String description,
                                     String detailedDescription) {
        super(description, detailedDescription);
        setInput(input);
    }

    public boolean tryOn() throws Exception {
        // Collections are judged by size: an empty list gives false, and a list of one element
        // gives true whatever that element is.
        if (input instanceof Collection) {
            if (((Collection<?>) input).size() > 0) {
                return true;
            }
            return false;
        }
        // Any other non-null object is true, e.g. Integer 0 or Boolean.FALSE.
        if (input != null) {
            return true;
        }
        return false;
    }

    public Object getInput() {
        return input;
    }

    public void setInput(Object input) {
        this.input = input;
    }
}
