package org.brinetia.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.brinetia.Activator;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>, we
 * can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 */

public class BrineTiaViewPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {
	public BrineTiaViewPreferencePage() {
		super(FLAT);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/**
	 * Creates the field editors. 
	 */
	public void createFieldEditors() {
		addField(new BooleanFieldEditor(PreferenceConstants.P_SHOW_ATTACHMENTS,
				Messages.BrineTiaViewPreferencePage_ShowAttachments,
				getFieldEditorParent()));

		// which items of the tree are expanded
		addField(new ComboFieldEditor(PreferenceConstants.P_EXPAND_ITEMS,
				Messages.BrineTiaViewPreferencePage_ExpandItems, new String[][] {
						{ Messages.BrineTiaViewPreferencePage_ExpandFirst,
								PreferenceConstants.FIRST_ITEM },
						{ Messages.BrineTiaViewPreferencePage_ExpandAll,
								PreferenceConstants.ALL_ITEM },
						{ Messages.BrineTiaViewPreferencePage_AllCollapsed,
								PreferenceConstants.NO_EXPAND_ITEMS } },
				getFieldEditorParent()));

		adjustGridLayout();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

}
