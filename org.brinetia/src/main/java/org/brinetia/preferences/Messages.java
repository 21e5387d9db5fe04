/*
 * Loads the localized labels used by the preference page from a resource bundle once, when the
 * class is first used.
 */
package org.brinetia.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Each public String below receives the bundle value whose key equals its field name.
	 */
	private static final String BUNDLE_NAME = "org.brinetia.preferences.messages"; //$NON-NLS-1$
	public static String BrineTiaViewPreferencePage_AllCollapsed;
	public static String BrineTiaViewPreferencePage_ExpandAll;
	public static String BrineTiaViewPreferencePage_ExpandFirst;
	public static String BrineTiaViewPreferencePage_ExpandItems;
	public static String BrineTiaViewPreferencePage_ShowAttachments;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
