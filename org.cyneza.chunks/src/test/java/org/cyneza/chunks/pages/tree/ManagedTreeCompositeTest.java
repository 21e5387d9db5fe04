/*
 * Shows a root node with one leaf in a ManagedTreeComposite and checks that the remove button
 * follows the selected node and that the remove action receives the leaf's name.
 */
package org.cyneza.chunks.pages.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.cyneza.SwtTestCase;
import org.cyneza.chunks.actions.CommonRemoveAction;
import org.cyneza.form.AbstractNodeForm;
import org.junit.Test;

public class ManagedTreeCompositeTest extends SwtTestCase {

	static class Node extends AbstractNodeForm<String> {
		/**
		 * Each node holds its name as input and adopts the given children in order.
		 */
		Node(String name, Node... children) {
			input = name;
			for (Node child : children) {
				addChild(child);
			}
		}
	}

	@Test
	public void enablesTheSelectionActionsByTheSelectedNode() {
		final List<Object> removed = new ArrayList<Object>();
		final ManagedTreeComposite composite = new ManagedTreeComposite(shell) {
			@Override
			protected void addActions() {
				addAction(new CommonRemoveAction() {
					@Override
					public void runChecked() {
						removed.addAll(getSelected());
					}
				});
			}
		};
		composite.createControls("Nodes", "A tree");
		composite.buildButtons();
		Node leaf = new Node("leaf");
		// The test treats tree item 0 as the leaf: the root itself is not shown as an item.
		composite.getTree().setInput(new Node("root", leaf));
		Tree tree = (Tree) composite.getTree().getControl();
		Button remove = find(composite.getControl(), Button.class).get(0);

		// A selection event with no node selected keeps remove disabled.
		click(tree);
		assertFalse(remove.isEnabled());
		tree.setSelection(tree.getItem(0));
		Event event = new Event();
		event.item = tree.getItem(0);
		// setSelection alone sends no event, so one is sent carrying the item.
		tree.notifyListeners(SWT.Selection, event);
		assertSame(leaf, composite.getSelectedNode());
		assertTrue(remove.isEnabled());
		click(remove);
		// The action receives the node's input, the string leaf, rather than the node itself.
		assertEquals("leaf", removed.get(0));
	}
}
