/*
 * Exception wrapping a logic node; when thrown from tryOn, check stores the node's toString as the
 * impossibility cause, and printStackTrace prints the node tree rather than a trace.
 */
package org.norbero.logic;

public class LogicException extends Exception {
    private static final long serialVersionUID = -6293653463122677023L;
    protected ILogic logic;

    public LogicException(ILogic logic) {
        this.logic = logic;
    }

    public ILogic getLogic() {
        return logic;
    }

    @Override
    public String getLocalizedMessage() {
        return logic.toString();
    }

    @Override
    public void printStackTrace() {
        PrintUtils.printLogic(System.err, logic);
    }
}
