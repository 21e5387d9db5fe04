/*
 * Holds localized strings: the static initializer has NLS fill each public static String field
 * from the org.norbero.messages bundle, matching keys to field names.
 */
package org.norbero;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    private static final String BUNDLE_NAME = "org.norbero.messages"; //$NON-NLS-1$

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    public static String TimeUtils_0;
    public static String TimeUtils_1;
    public static String TimeUtils_2;
    public static String TimeUtils_4;

    public static String ValidationUtils_MUST_NOT_BE_NULL_OR_LESS_THAN_ZERO;
    public static String ValidationUtils_MUST_NOT_BE_NULL;
    public static String NotePairBuilder_NOT_ALL_REQUIRED_ATTRIBUTES_SPECIFIED;

    /**
     * Private, so the class is used only through its static fields.
     */
    private Messages()
    {

    }
}
