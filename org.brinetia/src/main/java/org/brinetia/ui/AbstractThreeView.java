/*
 * Base for views that share a three-button toolbar: one button opens a search dialog, one runs a
 * CompAction, and one opens a customize dialog. Both dialogs are FrameDialog subclasses parented
 * to the active workbench window's shell and sized 800 by 500. Exceptions thrown while building or
 * opening them are printed rather than rethrown. Subclasses build their page in createPartControl
 * and then pass their toolbar manager to fillLocalToolBar.
 */
package org.brinetia.ui;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.brinetia.common.PioManager;
import org.brinetia.ui.action.CompAction;
import org.brinetia.ui.page.CustomizePage;
import org.brinetia.ui.page.SearchPage;
import org.cyneza.dialog.FrameDialog;

public abstract class AbstractThreeView extends ViewPart {

	public void setFocus() {
	}

	protected void fillLocalToolBar(IToolBarManager manager) {
		// the falcon eye tool
		manager.add(new Action() {
			{
				// The anonymous class's instance initializer sets the icon and tooltip once, when
				// the action is created.
				setImageDescriptor(Resources.getInstance().getImageDescriptor(
						SharedImages.TRAVEL));
				setToolTipText(Messages.AbstractThreeView_FalconEye);
			}

			public void run() {
				showFalconEye();
			}
		});
		manager.add(new Action() {

			{
				setImageDescriptor(Resources.getInstance().getImageDescriptor(
						SharedImages.COMPACT));
				setToolTipText(Messages.AbstractThreeView_ChangeViewToCompact);
			}

			@Override
			public void run() {
				// A fresh CompAction is built on every click.
				new CompAction().runInEclipse();
			}

		});

		// the storage management tool
		manager.add(new Action() {
			{
				setImageDescriptor(Resources.getInstance().getImageDescriptor(
						SharedImages.TOOL));
				setToolTipText(Messages.AbstractThreeView_StorageManagement);
			}

			public void run() {
				showDialog();
			}
		});
	}

	protected void showFalconEye() {
		try {
			new FrameDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), "Falcon Eye") { //$NON-NLS-1$
				{
					setShellStyle(SWT.CLOSE | SWT.RESIZE);
				}

				protected void setSise1(Composite parent) {
					// The 800 by 500 size is applied to the composite that FrameDialog passes to
					// setSise1.
					parent.setSize(800, 500);
				}

				public Composite createContent(Composite parent) {
					return new SearchPage(parent).getControl();
				}

			}.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog() {
		try {
			new FrameDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					Messages.AbstractThreeView_Customise) {
				{
					setShellStyle(SWT.CLOSE | SWT.RESIZE);
				}

				protected void setSise1(Composite parent) {
					parent.setSize(800, 500);
					// Clearing the selection both on shell close and in closeAction leaves
					// PioManager with no selected storage however the dialog is closed.
					getShell().addShellListener(new ShellAdapter() {
						@Override
						public void shellClosed(ShellEvent e) {
							PioManager.getDefault().setSelectedStorage(null);
						}
					});
				}

				public Composite createContent(Composite parent) {
					return new CustomizePage(parent).getControl();
				}

				@Override
				protected void closeAction() {
					PioManager.getDefault().setSelectedStorage(null);
					// The selection is cleared before the inherited closeAction runs.
					super.closeAction();
				}

			}.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
