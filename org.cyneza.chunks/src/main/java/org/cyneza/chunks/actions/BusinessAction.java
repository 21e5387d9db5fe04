package org.cyneza.chunks.actions;

import java.util.Collection;

import org.eclipse.jface.action.Action;

/**
 * An action on the objects selected in a list or tree. An action that overrides runChecked acts on
 * the selection: checkEnablement enables it only while something is selected, and run calls
 * runChecked only while it is enabled. An action that overrides run alone needs no selection and
 * stays enabled.
 */
public class BusinessAction extends Action {

	public BusinessAction() {
		super();
	}

	/** Enables or disables the action for the given selection (null when nothing is selected). */
	public void checkEnablement(Collection<?> selection) {
		setEnabled(!usesSelection() || (selection != null && !selection.isEmpty()));
	}

	@Override
	public void run() {
		if (isEnabled()) {
			runChecked();
		}
	}

	/** The work on the selection; runs only while the action is enabled. */
	public void runChecked() {
	}

	private boolean usesSelection() {
		try {
			return getClass().getMethod("runChecked").getDeclaringClass() != BusinessAction.class; //$NON-NLS-1$
		} catch (NoSuchMethodException e) {
			return false;
		}
	}
}
