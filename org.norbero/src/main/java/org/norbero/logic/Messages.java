package org.norbero.logic;

import org.eclipse.osgi.util.NLS;

/**
 * Holder for localized text: when the class loads, NLS fills each public static String field from
 * the bundle entry with the same key, and these serve as labels in node toString and descriptions.
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.norbero.logic.messages"; //$NON-NLS-1$

    public static String        AbstractLogic_1;
    public static String        AbstractLogicNode_0;
    public static String        AbstractLogicNode_1;
    public static String        AndBrackets_0;
    public static String        LogicObject_0;
    public static String        LogicObject_1;
    public static String        OrBrackets_0;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
