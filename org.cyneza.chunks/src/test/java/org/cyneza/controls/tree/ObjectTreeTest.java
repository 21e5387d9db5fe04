package org.cyneza.controls.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.cyneza.SwtTestCase;
import org.cyneza.form.AbstractNodeForm;
import org.junit.Test;

/**
 * Checks how ObjectTree shows a node hierarchy, with the input's children or the input itself at
 * the top, how it reports the selected node, and how it runs showDetails on a default selection.
 */
public class ObjectTreeTest extends SwtTestCase {

	static class Node extends AbstractNodeForm<String> {
		/**
		 * Counts showDetails calls, so the test can see that a double click reached the node.
		 */
		int detailsShown;

		Node(String name, Node... children) {
			input = name;
			for (Node child : children) {
				addChild(child);
			}
		}

		@Override
		public void showDetails() {
			detailsShown++;
		}
	}

	@Test
	public void showsTheNodesAndTheDetailsOfTheOneDoubleClicked() {
		Node leaf = new Node("leaf");
		Node root = new Node("root", new Node("branch", leaf), new Node("twig"));
		ObjectTree objectTree = new ObjectTree(shell, SWT.MULTI);
		Tree tree = (Tree) objectTree.getControl();

		objectTree.setInput(root);
		// By default, the root's two children, branch and twig, are the top items.
		assertEquals(2, tree.getItemCount());
		assertEquals("branch", tree.getItem(0).getText());

		objectTree.setInputAsRoot(true);
		// Expanding everything makes the leaf's item exist at the third level, where it is read
		// back.
		objectTree.setExpandAll(true);
		assertEquals(1, tree.getItemCount());
		assertEquals("root", tree.getItem(0).getText());
		assertEquals("leaf", tree.getItem(0).getItem(0).getItem(0).getText());

		assertNull(objectTree.getSelection());
		// Setting the selection programmatically sends no event, so a Selection event carrying the
		// item is sent by hand.
		tree.setSelection(tree.getItem(0).getItem(0).getItem(0));
		Event event = new Event();
		event.item = tree.getItem(0).getItem(0).getItem(0);
		tree.notifyListeners(SWT.Selection, event);
		assertSame(leaf, objectTree.getSelection());
		tree.notifyListeners(SWT.DefaultSelection, event);
		// The DefaultSelection event runs showDetails on the selected node once.
		assertEquals(1, leaf.detailsShown);

		objectTree.clear();
		assertEquals(0, tree.getItemCount());
	}
}
