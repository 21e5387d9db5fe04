package org.cyneza.controls.tree;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.cyneza.form.INodeForm;

/**
 * A tree of {@link INodeForm}s: each node's label is its toString(), its icon getImage(), and a
 * double-click shows its details. The root itself is shown only when setInputAsRoot(true) is set.
 */
public class ObjectTree {

	private final TreeViewer viewer;
	private INodeForm root;
	private boolean inputAsRoot;
	private boolean expandAll;

	public ObjectTree(Composite parent, int style) {
		viewer = new TreeViewer(parent, style);
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return input instanceof Object[] ? (Object[]) input : getChildren(input);
			}

			public Object[] getChildren(Object node) {
				return ((INodeForm) node).getChildren().toArray();
			}

			public Object getParent(Object node) {
				return null;
			}

			public boolean hasChildren(Object node) {
				return !((INodeForm) node).getChildren().isEmpty();
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public Image getImage(Object node) {
				return ((INodeForm) node).getImage();
			}
		});
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (getSelection() != null) {
					getSelection().showDetails();
				}
			}
		});
	}

	public Control getControl() {
		return viewer.getControl();
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public void setInput(INodeForm root) {
		this.root = root;
		viewer.setInput(inputAsRoot ? new Object[] { root } : root);
		if (expandAll) {
			viewer.expandAll();
		}
	}

	public boolean isInputAsRoot() {
		return inputAsRoot;
	}

	/** Whether the root node is shown itself, or only its children; applies to the input now shown. */
	public void setInputAsRoot(boolean inputAsRoot) {
		this.inputAsRoot = inputAsRoot;
		if (root != null) {
			setInput(root);
		}
	}

	public boolean isExpandAll() {
		return expandAll;
	}

	/** Whether every node is expanded; applies to the input now shown. */
	public void setExpandAll(boolean expandAll) {
		this.expandAll = expandAll;
		if (root != null) {
			if (expandAll) {
				viewer.expandAll();
			} else {
				viewer.collapseAll();
			}
		}
	}

	public void clear() {
		root = null;
		viewer.setInput(null);
	}

	public void refresh() {
		viewer.refresh();
	}

	/** The first selected node, or null. */
	public INodeForm getSelection() {
		return (INodeForm) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		viewer.addSelectionChangedListener(listener);
	}
}
