package org.cyneza;

/**
 * Control that edits a {@link VisualProperty}. TEXT is chosen by the value's type: a check box for
 * a Boolean, a combo where the form offers get&lt;Property&gt;ValidValues, a text field otherwise.
 */
public enum VisualControlType {
	TEXT,
	COMBO,
	/** Text with a button that picks a file. */
	FILE,
	/** Text with a button that picks a folder. */
	FOLDER,
	/** Masked text. */
	PASSWORD,
	/** Multi-line text. */
	TEXTAREA
}
