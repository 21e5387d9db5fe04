/*
 * Holds the localised strings for this package as public static fields, which Eclipse NLS fills in
 * once when the class is initialised. Each field is bound to the bundle key of the same name, so
 * renaming a field requires renaming its key too.
 */
package org.cyneza.chunks.res;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved as messages.properties in this package together
	 * with its locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "org.cyneza.chunks.res.messages"; //$NON-NLS-1$

	public static String MessagesView_ViewMessage;

	public static String ResourcesView_0;

	public static String ResourcesView_1;

	public static String ResourcesView_10;

	public static String ResourcesView_11;

	public static String ResourcesView_12;

	public static String ResourcesView_13;

	public static String ResourcesView_14;

	public static String ResourcesView_15;

	public static String ResourcesView_16;

	public static String ResourcesView_17;

	public static String ResourcesView_18;

	public static String ResourcesView_19;

	public static String ResourcesView_2;

	public static String ResourcesView_20;

	public static String ResourcesView_21;

	public static String ResourcesView_22;

	public static String ResourcesView_23;

	public static String ResourcesView_24;

	public static String ResourcesView_25;

	public static String ResourcesView_26;

	public static String ResourcesView_27;

	public static String ResourcesView_28;

	public static String ResourcesView_29;

	public static String ResourcesView_3;

	public static String ResourcesView_30;

	public static String ResourcesView_31;

	public static String ResourcesView_32;

	public static String ResourcesView_33;

	public static String ResourcesView_34;

	public static String ResourcesView_35;

	public static String ResourcesView_36;

	public static String ResourcesView_4;

	public static String ResourcesView_6;

	public static String ResourcesView_7;

	public static String ResourcesView_8;

	public static String ResourcesView_9;

	public static String TypeSelectorForm_0;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that the class is used only through its static fields.
	 */
	private Messages() {
	}
}
