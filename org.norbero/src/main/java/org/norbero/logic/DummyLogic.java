/*
 * Leaf that always checks true, has empty descriptions and is never marked impossible; unlike
 * AbstractLogic nodes it keeps no state.
 */
package org.norbero.logic;

public class DummyLogic implements ILogic {
    private static final long serialVersionUID = -3179119504076767661L;

    public boolean check() {
        return true;
    }

    public String getDescription() {
        return "";
    }

    public String getDetailedDescription() {
        return "";
    }

    public String getImpossibilityCause() {
        return "";
    }

    public boolean isImpossibleChecking() {
        return false;
    }
}
