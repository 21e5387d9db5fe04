/*
 * Holds the localized strings for the views; the static initializer fills each public static
 * String field from the bundle entry whose key matches the field name.
 */
package org.cyneza.chunks.views;

import org.eclipse.osgi.util.NLS;

/**
 * Localized messages.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.cyneza.chunks.views.messages";	//$NON-NLS-1$

	public static String AbstractTreeView_REFRESH;
	public static String AbstractTreeView_REFRESH_VIEW;
	public static String AbstractTreeView_SHOW_DETAILS;
	public static String AbstractTreeView_SHOW_DETAILS_OF_SELECTED;
	public static String AbstractTreeView_REMOVE;
	public static String AbstractTreeView_REMOVE_SELECTED;
	
	public static String ObjectTreeView_CUSTOMIZE_TREE;
	public static String ObjectTreeView_CUSTOMIZE;
	public static String ObjectTreeView_CUSTOMIZE_TREE_VIEW;
	
	/**
	 * Private because the class only holds static fields.
	 */
	private Messages() {
	}

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
