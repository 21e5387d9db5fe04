/*
 * Localized tooltips and the customize dialog title for AbstractThreeView, loaded from a resource
 * bundle when the class initializes.
 */
package org.brinetia.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Keys in this bundle must match the field names below.
	 */
	private static final String BUNDLE_NAME = "org.brinetia.ui.messages";

	public static String AbstractThreeView_ChangeViewToCompact;

	public static String AbstractThreeView_Customise;

	public static String AbstractThreeView_FalconEye;

	public static String AbstractThreeView_StorageManagement;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
