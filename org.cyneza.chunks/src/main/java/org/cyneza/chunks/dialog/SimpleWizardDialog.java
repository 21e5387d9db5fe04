/*
 * Hosts a JFace IWizard in an icon-and-message dialog and acts as the wizard's own container.
 * createDialogArea sets the title and margins, builds the inner composite, registers the dialog
 * with the wizard, adds pages and sizes and places the parent. createDialogAndButtonArea then
 * disables OK and builds the page controls into that composite, so the OK button already exists
 * before any page can call updateButtons. Only the first page counts: getCurrentPage and
 * updateButtons read index 0, and OK tracks that page's isPageComplete.
 */
package org.cyneza.chunks.dialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.cyneza.PositionUtillity;

/**
 * a dialog hosting an IWizard as its main layout<br/>
 * 
 * @use use a wizard page as main layout, when page complete, the ok button can
 *      be enable from {@code updateButtons()} the button is using index[0] so
 *      use one page is better
 * 
 * 
 */
public class SimpleWizardDialog extends IconAndMessageDialog implements IWizardContainer {

	/**
	 * Wizard shown by this dialog; it is told this dialog is its container once the dialog area is
	 * built.
	 */
	private final IWizard wizard;
	/**
	 * Requested size of the parent composite; null falls back to 780 by 550.
	 */
	private final Point size;
	/**
	 * Shift applied after positioning; null leaves the position as it is.
	 */
	private final Point offSet;
	/**
	 * Holds the wizard pages; set in createDialogArea and read later by createDialogAndButtonArea.
	 */
	private Composite composite;

	public SimpleWizardDialog(Shell parentShell, IWizard wizard, Point size, Point offSet, ImageDescriptor imageDescriptor) {
		super(parentShell);
		this.wizard = wizard;
		this.size = size;
		this.offSet = offSet;
		// setDefaultImage is static on Window, so this image applies to every window created
		// afterwards; a null descriptor throws here.
		setDefaultImage(imageDescriptor.createImage());
		// Replaces the default shell style, so these flags are the complete style used.
		setShellStyle(SWT.MAX | SWT.MIN | SWT.CLOSE | SWT.RESIZE);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
	 * .Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// With a null wizard title the shell text is left unchanged.
		if (wizard.getWindowTitle() != null)
			getShell().setText(wizard.getWindowTitle());
		((GridLayout) parent.getLayout()).marginWidth = 5;
		((GridLayout) parent.getLayout()).marginHeight = 5;
		((GridLayout) parent.getLayout()).marginLeft = 9;

		// The area's own margins are zeroed so the pages sit directly inside the 5, 5 and 9 pixel
		// margins set on the parent.
		Composite createDialogArea = (Composite) super.createDialogArea(parent);
		((GridLayout) createDialogArea.getLayout()).marginWidth = 0;
		((GridLayout) createDialogArea.getLayout()).marginHeight = 0;

		composite = new Composite(createDialogArea, SWT.NONE);

		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);


		wizard.setContainer(this);

		// Pages must exist before createPageControls runs in createDialogAndButtonArea.
		wizard.addPages();
		if (size == null)
			parent.setSize(780, 550);
		else
			parent.setSize(size.x, size.y);

		PositionUtillity.center(parent);
		if (offSet != null) {
			Rectangle bounds = parent.getBounds();

			// For example an offset of (20, -10) moves the parent 20 pixels right and 10 up.
			bounds.x += offSet.x;

			bounds.y += offSet.y;

			parent.setBounds(bounds);
		}


		return createDialogArea;
	}

	@Override
	protected void createDialogAndButtonArea(Composite parent) {
		super.createDialogAndButtonArea(parent);
		// OK stays disabled until updateButtons finds the first page complete.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		wizard.createPageControls(composite);
	}

	@Override
	protected Image getImage() {
		// No icon is supplied to the icon-and-message layout.
		return null;
	}

	public IWizardPage getCurrentPage() {
		// Throws ArrayIndexOutOfBoundsException if the wizard has no pages.
		return wizard.getPages()[0];
	}

	/**
	 * The runnable is never executed, and no progress is shown.
	 */
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		// default implementation does nothing
	}

	public void showPage(IWizardPage page) {
		// default implementation does nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.wizard.IWizardContainer#updateButtons()
	 */
	public void updateButtons() {
		// If the first page reports isPageComplete() true, OK becomes enabled; if it reports
		// false, OK is disabled again.
		getButton(IDialogConstants.OK_ID).setEnabled(wizard.getPages()[0].isPageComplete());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.wizard.IWizardContainer#updateMessage()
	 */
	public void updateMessage() {
		// default implementation does nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.wizard.IWizardContainer#updateTitleBar()
	 */
	public void updateTitleBar() {
		// default implementation does nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.wizard.IWizardContainer#updateWindowTitle()
	 */
	public void updateWindowTitle() {
		// default implementation does nothing
	}
}
