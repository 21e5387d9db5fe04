/*
 * Shows an ObjectTree in a workbench view with refresh and customize buttons on its toolbar, and
 * exposes static setInput, refresh and clear that act on the most recently constructed view until
 * it is disposed.
 * createPartControl builds the tree, then the actions, then the toolbar, and the toolbar step
 * needs the actions already made. Each static method does nothing when no view exists or its tree
 * has not been created.
 */
package org.cyneza.chunks.views;

import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;
import org.cyneza.ObjectDialog;
import org.cyneza.chunks.res.CommonResources;
import org.cyneza.chunks.res.SharedImages;
import org.cyneza.controls.tree.ObjectTree;
import org.cyneza.controls.tree.ObjectTreeCustomizeForm;
import org.cyneza.form.INodeForm;

/**
 * Simple tree chunk with icon (usual file view or some kind of navigation in application). Customization asks for
 * {@link INodeForm} sructure.
 */
public class ObjectTreeView extends ViewPart {
	
	public static String ID = "org.cyneza.chunks.views.ObjectTreeView";
	
	protected ObjectTree tree;
	
	/** This instance supports calling static methods */
	public static ObjectTreeView INSTANCE;
	
	protected Action refreshAction;
	protected Action customizeAction;
	
	public ObjectTreeView() {
		super();
		// Each new view replaces the shared instance, so the static methods reach only the last
		// one constructed.
		INSTANCE = this;
	}
	
	protected void setViewTitle(String title) {
		setPartName(title);
	}
	
	@Override
	public void createPartControl(Composite parent) {
		// Defaults to a multi-selection tree.
		createPartControl(parent, SWT.MULTI);
	}
	
	public void createPartControl(Composite parent, int style) {
		// Any exception is printed and swallowed, leaving the tree or actions null, which the null
		// checks in the static methods and setFocus then pass over.
		try {
			tree = new ObjectTree(parent, style);
			makeActions();
			contributeToActionBars();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds refreshAction & customizeAction
	 */
	protected void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
	}
	
	protected void fillLocalToolBar(IToolBarManager manager) {
		// Both actions must already exist, which makeActions ensures when called first.
		manager.add(refreshAction);
		manager.add(customizeAction);
	}
	
	protected void refreshTree() {
		tree.refresh();
	}
	
	/**
	 * Creates the refresh and customize actions.
	 */
	protected void makeActions() {
		refreshAction = new Action() {
			@Override
			public void run() {
				refreshTree();
			}
		};
		refreshAction.setImageDescriptor(CommonResources.getInstance().getImageDescriptor(SharedImages.ACTION_REFRESH));
		refreshAction.setText(Messages.AbstractTreeView_REFRESH);
		refreshAction.setToolTipText(Messages.AbstractTreeView_REFRESH_VIEW);
		
		customizeAction = new Action() {
			@Override
			public void run() {
				// Opens a dialog on a customize form bound to this view's tree.
				ObjectDialog dialog = new ObjectDialog(getViewSite().getShell(), new ObjectTreeCustomizeForm(tree),
						Messages.ObjectTreeView_CUSTOMIZE_TREE, null);
				dialog.open();
			};
		};
		customizeAction.setImageDescriptor(CommonResources.getInstance().getImageDescriptor(
				SharedImages.ACTION_PROPERTIES));
		customizeAction.setText(Messages.ObjectTreeView_CUSTOMIZE);
		customizeAction.setToolTipText(Messages.ObjectTreeView_CUSTOMIZE_TREE_VIEW);
		
	}
	
	protected boolean openQuestion(String title, String message, String selectedName) {
		// The message is a MessageFormat pattern, so "Remove {0}?" with "Node" becomes "Remove
		// Node?".
		return MessageDialog.openQuestion(getSite().getShell(), title, MessageFormat.format(message, selectedName));
	}
	
	/**
	 * Sets and presents given input in tree.
	 * 
	 * @param input
	 *            interface{@link INodeForm}
	 */
	public static void setInput(INodeForm input) {
		if (INSTANCE != null)
			if (INSTANCE.tree != null) {
				INSTANCE.tree.setInput(input);
			}
	}
	
	public static void refresh() {
		if (INSTANCE != null)
			if (INSTANCE.tree != null) {
				INSTANCE.tree.refresh();
			}
	}
	
	public static void clear() {
		if (INSTANCE != null)
			if (INSTANCE.tree != null) {
				INSTANCE.clearInternal();
			}
	}
	
	protected void clearInternal() {
		tree.clear();
	};
	
	@Override
	public void dispose() {
		if (INSTANCE == this)
			INSTANCE = null;
		super.dispose();
	}
	
	@Override
	public void setFocus() {
		if (tree != null) {
			// The tree is refreshed on every focus gain before it takes focus.
			tree.refresh();
			tree.getControl().setFocus();
		}
	}
	
	protected INodeForm getSelected() {
		// Returns null when the tree has no selection.
		if (tree.getSelection() == null)
			return null;
		return tree.getSelection();
	}
}
