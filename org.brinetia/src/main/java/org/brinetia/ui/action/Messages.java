/*
 * Loads the localized strings used by CompAction. The NLS static initializer fills each public
 * static String field from the bundle named by BUNDLE_NAME, matching keys to field names.
 */
package org.brinetia.ui.action;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.brinetia.ui.action.messages";
	public static String CompAction_ChangeViewToCimp;
	public static String CompAction_ClearSearchString;
	public static String CompAction_CloaseCompactView;
	public static String CompAction_DictionariesConnected;
	public static String CompAction_Result;
	public static String CompAction_Search;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class only holds static fields and is never instantiated.
	 */
	private Messages() {
	}
}
