package org.cyneza.form;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * A node of a tree shown by {@link org.cyneza.controls.tree.ObjectTree}: its label is toString().
 */
public interface INodeForm {

	Object getInput();

	List<INodeForm> getChildren();

	/** The node's icon, or null. */
	Image getImage();

	/** Presents the node's details; the tree calls it on a double-click. */
	void showDetails();
}
