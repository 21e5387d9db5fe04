/*
 * Holds one object and a list of child nodes; toString labels the node with the object, giving
 * "null" until input is set.
 */
package org.cyneza.form;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Tree node holding one object; subclasses set input and add their children.
 */
public abstract class AbstractNodeForm<T> implements INodeForm {

	protected T input;

	private final List<INodeForm> children = new ArrayList<INodeForm>();

	public AbstractNodeForm() {
	}

	public T getInput() {
		return input;
	}

	public void addChild(INodeForm child) {
		children.add(child);
	}

	/**
	 * The live list is returned, so the tree's content provider also sees children added later.
	 */
	public List<INodeForm> getChildren() {
		return children;
	}

	public Image getImage() {
		return null;
	}

	public void showDetails() {
	}

	@Override
	public String toString() {
		return String.valueOf(input);
	}
}
