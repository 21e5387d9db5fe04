/*
 * Turns the workbench into a compact, always-on-top search strip. Running the action minimizes the
 * workbench window and opens a small bordered shell with an image link, a single-line text field
 * and a toolbar. Pressing key code 13, dropping text or using the search item sends the lowercased
 * text to showDialog, which opens a FrameDialog holding a SourcePage. All listeners share the
 * shell field, and a workbench shell listener, bound once, disposes the compact shell whenever the
 * workbench window is activated or closed. The two inner listener classes share posX and posY so
 * the shell can be dragged.
 */
package org.brinetia.ui.action;

import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.brinetia.common.PioManager;
import org.brinetia.ui.Resources;
import org.brinetia.ui.SharedImages;
import org.brinetia.ui.page.SourcePage;
import org.cyneza.PositionUtillity;
import org.cyneza.dialog.FrameDialog;

public class CompAction extends Action {

	Text text;
	/**
	 * The most recently built compact shell. Each widgetSelected call replaces it, and the
	 * workbench listener, drag listeners, close item and result dialogs all act on this one.
	 */
	Shell shell;
	/**
	 * Keeps the workbench shell listener from being added more than once across repeated runs. It
	 * is set even when adding the listener fails, so a failure is not retried.
	 */
	private boolean binded = false;

	/**
	 * X of the last mouse press inside the dragged control. The value -1 means no drag is in
	 * progress, and mouseMove moves the shell only while posX is above zero.
	 */
	int posX = -1;
	int posY = 0;

	public CompAction() {
		super();

		setImageDescriptor(Resources.getInstance().getImageDescriptor(SharedImages.COMPACT));
		setText(Messages.CompAction_ChangeViewToCimp);
		setToolTipText(Messages.CompAction_ChangeViewToCimp);
		setId(ICommandIds.CMD_CHANGE_VIEW);
		setActionDefinitionId(ICommandIds.CMD_CHANGE_VIEW);

	}

	/**
	 * Binds the workbench listener once, then minimizes the workbench window before building the
	 * compact shell. Failures in either step are printed and swallowed.
	 */
	public void run() {
		if (!binded) {
			try {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().addShellListener(new ShellListener() {
					public void shellIconified(ShellEvent e) {
					}

					public void shellDeiconified(ShellEvent e) {
					}

					public void shellDeactivated(ShellEvent e) {
					}

					public void shellClosed(ShellEvent e) {
						if (shell != null && !shell.isDisposed()) {
							shell.dispose();
						}
					}

					// Activating the workbench window disposes the compact shell, so returning to
					// the full window ends the compact view.
					public void shellActivated(ShellEvent e) {
						if (shell != null && !shell.isDisposed())
							shell.dispose();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			binded = true;
		}

		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setMinimized(true);
			widgetSelected();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the compact shell without minimizing the workbench or binding the listener, so the
	 * workbench window stays as it is.
	 */
	public void runInEclipse() {
		try {
			widgetSelected();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and shows a new compact shell on each call. Drag listeners go on the shell, the row
	 * composite and the text field, so pressing and moving over any of them drags the whole shell.
	 */
	public void widgetSelected() {
		shell = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.ON_TOP | SWT.BORDER);
		shell.addMouseMoveListener(new NyMouseListener());
		shell.addMouseListener(new MouseDownListener());

		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginRight = 0;
		layout.marginTop = 2;
		shell.setLayout(layout);

		Composite textComposite = new Composite(shell, SWT.NONE);
		// Five columns with no margins hold the image link, the text field and the toolbar on one
		// row.
		GridLayout layout2 = new GridLayout(5, false);
		layout2.marginHeight = 0;
		layout2.marginWidth = 0;
		layout2.marginBottom = 2;
		layout2.horizontalSpacing=5;
		textComposite.setLayout(layout2);
		textComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
		textComposite.addMouseListener(new MouseDownListener());
		textComposite.addMouseMoveListener(new NyMouseListener());

		ImageHyperlink imageHyperlink = new ImageHyperlink(textComposite, SWT.NONE);
		imageHyperlink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
			}
		});
		imageHyperlink.setImage(Resources.getInstance().getImage(SharedImages.MAN));

		text = new Text(textComposite, SWT.BORDER | SWT.SINGLE);
		text.addMouseListener(new MouseDownListener());
		text.addMouseMoveListener(new NyMouseListener());
		// The tooltip summary is computed once here and does not change while this shell stays
		// open.
		text.setToolTipText("  Brinetia " + setUpDicInfo());
		text.addKeyListener(new KeyListener() {

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Key code 13 triggers a search with the lowercased text; other keys only edit the
				// field.
				if (e.keyCode == SWT.CR) {
					showDialog(text.getText().toLowerCase());
				}
			}
		});
		// Allow data to be copied or moved to the text box
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
		int operations = DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY;
		DropTarget target = new DropTarget(text, operations);
		target.setTransfer(types);
		target.addDropListener(new DropTargetAdapter() {
			public void drop(DropTargetEvent event) {
				// A drop with no data is refused and leaves the field untouched.
				if (event.data == null) {
					event.detail = DND.DROP_NONE;
					return;
				}
				// Copy is reported only when the source allows it; otherwise the drop is marked as
				// none. In both cases the text below is still replaced and searched.
				if ((event.operations & DND.DROP_COPY) != 0) {
					event.detail = DND.DROP_COPY;
				} else {
					event.detail = DND.DROP_NONE;
				}
				text.setText((String) event.data);
				text.setFocus();
				if (text.getText() != null) {
					showDialog(text.getText().toLowerCase());
				}
			}
		});

		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createButtons(textComposite);

		// A width hint of 250 with -1 (SWT.DEFAULT) for the height lets the layout pick the height
		// for a 250-pixel-wide shell, before PositionUtillity places it.
		shell.setSize(shell.computeSize(250, SWT.DEFAULT));
		PositionUtillity.setShellPosition(CompAction.class, shell);
		shell.setVisible(true);
	}

	/**
	 * Opens a result dialog owned by the compact shell, whose content is a SourcePage given the
	 * query. Any exception while opening is printed rather than propagated.
	 */
	protected void showDialog(final String query) {
		try {
			new FrameDialog(shell, Messages.CompAction_Result) {
				{
					setShellStyle(SWT.RESIZE | SWT.CLOSE);
				}

				protected void setSise1(Composite parent) {
					parent.setSize(300, 600);
				}

				public Composite createContent(Composite parent) {
					SourcePage sourcePage = new SourcePage(parent);
					sourcePage.setText(query);
					return sourcePage.getControl();
				}
			}.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the four placeholders of the DictionariesConnected message, in order, with the storage
	 * list size, the key count, the connected storage count and the available key count, all read
	 * from PioManager's default instance.
	 */
	private String setUpDicInfo() {
		return MessageFormat.format(
				Messages.CompAction_DictionariesConnected,
				PioManager.getDefault().getStorageList().size(),
				PioManager.getDefault().getKeyCount(),
				PioManager.getDefault().getStoragesConnected(),
				PioManager.getDefault().getAvailableKeysCount());
	}

	/**
	 * Adds a flat toolbar, aligned to the end of the row, whose search, clear and close items act
	 * on the text and shell fields of the latest compact shell.
	 */
	public void createButtons(Composite parent) {
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
		toolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		ToolItem itemTran = new ToolItem(toolBar, SWT.FLAT);
		itemTran.setImage(Resources.getInstance().getImage(SharedImages.SEARCH));
		itemTran.setToolTipText(Messages.CompAction_Search);
		itemTran.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showDialog(text.getText().toLowerCase());
			}
		});

		ToolItem itemClear = new ToolItem(toolBar, SWT.FLAT);
		itemClear.setImage(Resources.getInstance().getImage(SharedImages.CLEAN));
		itemClear.setToolTipText(Messages.CompAction_ClearSearchString);
		itemClear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clearing only empties the field; no search is run.
				text.setText("");
			}
		});

		ToolItem itemClose = new ToolItem(toolBar, SWT.PUSH);
		itemClose.setImage(Resources.getInstance().getImage(SharedImages.CLOSE));
		itemClose.setToolTipText(Messages.CompAction_CloaseCompactView);
		itemClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The compact shell is closed before the workbench window is un-minimized.
				shell.close();
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setMinimized(false);
			}
		});

	}

	/* Shell move */
	final class NyMouseListener implements MouseMoveListener {
		/**
		 * Moves the shell by the pointer's offset from the press point, but only while a press is
		 * recorded and stateMask equals 655360. It then records the new position through
		 * PositionUtillity. Example: with the shell at (100, 200), a press at (10, 5) and a move
		 * to (25, 8), the new location is (115, 203).
		 */
		public void mouseMove(MouseEvent e) {
			if (posX > 0 && e.stateMask == 655360) {
				Point location = shell.getLocation();
				location.x += e.x - posX;
				location.y += e.y - posY;
				shell.setLocation(location);
				PositionUtillity.memoPositions(CompAction.class, shell);
			}
		}
	}

	final class MouseDownListener implements MouseListener {

		/**
		 * Releasing the button ends the drag by restoring the -1 sentinel.
		 */
		public void mouseUp(MouseEvent e) {
			posX = -1;
		}

		public void mouseDoubleClick(MouseEvent e) {
		}

		/**
		 * Records the press point in the coordinates of whichever control received it. A press at
		 * x = 0 leaves posX at 0, which mouseMove treats as no drag.
		 */
		public void mouseDown(MouseEvent e) {
			posX = e.x;
			posY = e.y;
		}
	}
}
