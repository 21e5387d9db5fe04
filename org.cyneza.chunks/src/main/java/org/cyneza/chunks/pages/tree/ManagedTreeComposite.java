/*
 * Actions composite that shows an ObjectTree in place of a table and reports the selected node's
 * input as the selection. Each selection change in the tree refreshes the buttons and the details
 * view.
 */
package org.cyneza.chunks.pages.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.cyneza.chunks.pages.AbstractActionsComposite;
import org.cyneza.controls.tree.ObjectTree;
import org.cyneza.form.INodeForm;

public class ManagedTreeComposite extends AbstractActionsComposite {
	
	protected ObjectTree tree;

	public ManagedTreeComposite(Composite parent) {
		super(parent);
	}

	public ManagedTreeComposite(Composite parent, int sectionStyle) {
		super(parent, sectionStyle);
	}

	public INodeForm getSelectedNode() {
		return tree.getSelection();
	}

	public ObjectTree getTree() {
		return tree;
	}

	@Override
	protected void createContentView(Collection objectList, Composite client) {
		
		tree = new ObjectTree(client, style);

		// Goes through the overriding method below, which forwards to the tree, so this call only
		// works after tree has been assigned above.
		addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtons();
				showDetails();
			}
		});
  }
	
	
	@Override
	protected void addActions() {		
	}

	/**
	 * Returns a one-element list holding the selected node's input, or null, not an empty list,
	 * when no node is selected.
	 */
	protected Collection getSelected() {
		List result = null;

		if (getSelectedNode() != null) {
			result = new ArrayList();
			result.add(getSelectedNode().getInput());
		}

		return result;
	}	

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		tree.addSelectionChangedListener(listener);
	}

	
}
