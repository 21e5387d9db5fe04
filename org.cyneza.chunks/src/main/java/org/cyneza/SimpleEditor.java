package org.cyneza;

import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Base of the editors whose pages subclasses add in addPages.
 */
public abstract class SimpleEditor extends FormEditor {
}
