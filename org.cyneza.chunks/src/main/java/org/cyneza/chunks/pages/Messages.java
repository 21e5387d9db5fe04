/*
 * Holds localized UI strings: the static initializer runs NLS once when the class loads, filling
 * each public static String field from the entry with the same name in this package's messages
 * bundle.
 */
package org.cyneza.chunks.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS also looks up locale-specific variants of this name.
	 */
	private static final String BUNDLE_NAME = "org.cyneza.chunks.pages.messages"; //$NON-NLS-1$
	public static String AbstractAttributesPage_GENERAL_INFO;
	public static String AbstractAttributesPage_ACTIONS;

	public static String AbstractPreferencePage_0;
	public static String AbstractPreferencePage_1;
	public static String AbstractPreferencePage_2;
	public static String LogicTreeDialog_1;
	public static String LogicTreeDialog_2;
	public static String LogicTreeDialog_3;
	public static String LogicTreeDialog_4;
	public static String LogicTreeDialog_5;
	public static String LogicTreeDialog_6;
	public static String LogicTreeDialog_0;

	public static String ADD;
	public static String REMOVE;
	public static String EDIT;
	public static String REFRESH;

	public static String WordQuestionPage_0;
	public static String WordQuestionPage_1;
	public static String WordQuestionPage_2;
	public static String WordQuestionPage_3;
	public static String WordQuestionPage_4;
	public static String WordQuestionPage_5;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
