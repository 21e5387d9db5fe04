/*
 * Base for logic nodes: check wraps the subclass's tryOn and turns any exception into a false
 * result plus an impossibility flag and cause, which the description and toString methods then
 * report. That state always reflects the latest check call.
 */
package org.norbero.logic;

import org.apache.commons.lang.BooleanUtils;

public abstract class AbstractLogic implements ILogic {
    private final String description;
    private final String detailedDescription;
    /**
     * Set by check when tryOn throws, and cleared at the start of every check.
     */
    protected boolean   checkingImpossible = false;
    protected String    impossibilityCause = "";

    protected abstract boolean tryOn() throws Exception;

    protected AbstractLogic(String description, String detailedDescription) {
        this.description = description;
        this.detailedDescription = detailedDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailedDescription() {
        if (checkingImpossible) {
            return detailedDescription + " : " + Messages.AbstractLogic_1;
        }
        return detailedDescription;
    }

    @Override
    public String toString() {
        if (checkingImpossible) {
            return description + " : " + Messages.AbstractLogic_1;
        }
        // Calls check again, so printing a node re-evaluates it and replaces the stored
        // impossibility state.
        return description
               + " : "
               + BooleanUtils.toString(check(),
                                       Messages.AbstractLogicNode_0,
                                       Messages.AbstractLogicNode_1);
    }

    /**
     * A flag set here lasts only until the next check call resets it.
     */
    public void setImpossible(boolean value, String cause) {
        checkingImpossible = value;
        impossibilityCause = cause;
    }

    public final boolean check() {
        boolean value;
        // Reset first so that an earlier failure does not outlive a later successful run.
        impossibilityCause = "";
        checkingImpossible = false;
        try {
            value = tryOn();
        } catch (Exception e) {
            // May be null, since an exception built without a message has a null localized
            // message.
            impossibilityCause = e.getLocalizedMessage();
            checkingImpossible = true;
            return false;
        }
        return value;
    }

    public boolean isImpossibleChecking() {
        return checkingImpossible;
    }

    public String getImpossibilityCause() {
        return impossibilityCause;
    }
}
