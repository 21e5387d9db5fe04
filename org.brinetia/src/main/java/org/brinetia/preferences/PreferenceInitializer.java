/*
 * Registers the default values of the program's preferences in the plug-in's preference store.
 */
package org.brinetia.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.brinetia.Activator;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		// Needs the activator started, since getDefault is null otherwise.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// setDefault changes only defaults: attachments are hidden and only the first item is
		// expanded unless the user has chosen otherwise.
		store.setDefault(PreferenceConstants.P_SHOW_ATTACHMENTS, false);
		store.setDefault(PreferenceConstants.P_EXPAND_ITEMS, PreferenceConstants.FIRST_ITEM);
	}
}
