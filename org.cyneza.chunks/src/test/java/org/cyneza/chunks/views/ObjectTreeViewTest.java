/*
 * Drives ObjectTreeView through its static setInput, refresh and clear calls, which reach the open
 * view's tree. It also checks its customize dialog, its behaviour once closed, and a subclass that
 * sets its own titles.
 */
package org.cyneza.chunks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.cyneza.SwtTestCase;
import org.cyneza.form.AbstractNodeForm;
import org.junit.After;
import org.junit.Test;

public class ObjectTreeViewTest extends SwtTestCase {

	/**
	 * A tree node whose input is its name, with the given children added in order.
	 */
	static class Node extends AbstractNodeForm<String> {
		Node(String name, Node... children) {
			input = name;
			for (Node child : children) {
				addChild(child);
			}
		}
	}

	private final ToolBarManager toolBar = new ToolBarManager();
	private ObjectTreeView view;

	@After
	public void closeView() {
		view.dispose();
	}

	/**
	 * The view is kept in a field so that closeView disposes whichever view the test opened.
	 */
	private ObjectTreeView open(ObjectTreeView view) throws Exception {
		this.view = view;
		view.init(viewSite(toolBar));
		view.createPartControl(shell);
		return view;
	}

	@Test
	public void showsTheInputAndCustomizesTheTree() throws Exception {
		open(new ObjectTreeView());
		Node root = new Node("root", new Node("branch", new Node("leaf")));
		ObjectTreeView.setInput(root);
		Tree tree = find(shell, Tree.class).get(0);
		// The tree's first item is the root's child, branch, not the root itself.
		assertEquals("branch", tree.getItem(0).getText());

		IContributionItem[] items = toolBar.getItems();
		assertEquals(2, items.length);
		onNextShell(new ShellTask() {
			public void run(Shell dialog) {
				assertEquals("Customize the tree", dialog.getText());
				// setSelection alone sends no event, so click is also needed for the dialog to act
				// on the check box.
				Button asRoot = (Button) field(dialog, "Input as root");
				asRoot.setSelection(true);
				click(asRoot);
				click(button(dialog, IDialogConstants.OK_ID));
			}
		});
		((ActionContributionItem) items[1]).getAction().run();
		checkTasks();
		// After Input as root is confirmed, the root becomes the tree's top item.
		assertEquals("root", tree.getItem(0).getText());

		ObjectTreeView.clear();
		assertEquals(0, tree.getItemCount());
	}

	@Test
	public void leavesAClosedViewAlone() throws Exception {
		open(new ObjectTreeView());
		find(shell, Tree.class).get(0).dispose();
		view.dispose();
		ObjectTreeView.setInput(new Node("root", new Node("branch")));
		ObjectTreeView.refresh();
		ObjectTreeView.clear();
	}

	@Test
	public void letsASubclassTitleItself() throws Exception {
		open(new ObjectTreeView() {
			@Override
			public void createPartControl(org.eclipse.swt.widgets.Composite parent) {
				super.createPartControl(parent);
				setPartName("Dictionaries");
				setContentDescription("3 connected");
			}
		});
		assertEquals("Dictionaries", view.getPartName());
		assertTrue(view.getTitle().contains("3 connected"));
	}
}
