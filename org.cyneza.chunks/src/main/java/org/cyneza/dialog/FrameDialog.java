package org.cyneza.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.cyneza.PositionUtillity;

/**
 * A titled frame around the content a subclass creates, with one Close button. setSise1 may size
 * the shell; the frame is then centred over its parent.
 */
public abstract class FrameDialog extends Dialog {

	private final String title;

	public FrameDialog(Shell parentShell, String title) {
		super(parentShell);
		this.title = title;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createContents(Composite parent) {
		setSise1(parent);
		PositionUtillity.center(parent);
		return super.createContents(parent);
	}

	/** Hook that sizes the shell: 800 x 500 unless a subclass sizes it (a browser has no size of its own). */
	protected void setSise1(Composite parent) {
		parent.setSize(800, 500);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		createContent(area).setLayoutData(new GridData(GridData.FILL_BOTH));
		return area;
	}

	/** Creates the frame's content in the parent. */
	public abstract Composite createContent(Composite parent);

	/** Close is no default button: Enter belongs to the content (Falcon Eye searches on it). */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.CLOSE_ID) {
			closeAction();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/** What the Close button does: closes the frame. */
	protected void closeAction() {
		close();
	}
}
