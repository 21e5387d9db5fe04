/*
 * Preference-store keys for the two view preferences, and the three values the expand-items combo
 * may store under P_EXPAND_ITEMS.
 */
package org.brinetia.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public class PreferenceConstants {
	
	public static final String P_SHOW_ATTACHMENTS = "showAttachmentsPreference";
	public static final String P_EXPAND_ITEMS = "expandItemsPreference";

	public static final String FIRST_ITEM = "first";
	public static final String ALL_ITEM = "all";
	public static final String NO_EXPAND_ITEMS = "no";
}
