/*
 * Shows a URL in an embedded SWT Browser inside a 620 by 450 dialog titled with the constructor's
 * text. The OK button is created disabled and no code here enables it, so Cancel or closing the
 * shell ends the dialog.
 */
package org.cyneza.chunks.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.cyneza.PositionUtillity;

/**
 * a dialog showing the given url in a browser
 * 
 */
public class TotalDialog extends Dialog {

	private Button okButton;

	private final String title;
	private final String fileUrl;

	private Browser browser;

	public TotalDialog(Shell parentShell, String title, String fileUrl) {
		super(parentShell);
		this.title = title;
		this.fileUrl = fileUrl;
	}

	protected Control createContents(Composite parent) {
		// Sizing and positioning happen before super.createContents builds the dialog and button
		// areas.
		parent.setSize(620, 450);
		PositionUtillity.center(parent);
		return super.createContents(parent);
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText(title);
		// The browser goes straight into the parent, so none of the dialog's default area margins
		// apply around it.
		browser = new Browser(parent, SWT.NONE);
		browser.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Loading starts here and continues while the dialog is open.
		browser.setUrl(fileUrl);

		return browser;
	}

	protected void createButtonsForButtonBar(Composite parent) {

		// OK is made the default button even though it starts disabled.
		okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		okButton.setEnabled(false);

		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

}
