/*
 * Exposes three switches of an ObjectTree as form properties. The two Boolean ones are read from
 * and written straight to the tree, which re-applies them to the input it shows; the expand level
 * goes to the tree's viewer.
 */
package org.cyneza.controls.tree;

import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

/**
 * The switches of an {@link ObjectTree}, to be edited in an {@link org.cyneza.ObjectDialog}.
 */
public class ObjectTreeCustomizeForm implements IForm<ObjectTree> {

	private ObjectTree input;

	public ObjectTreeCustomizeForm(ObjectTree tree) {
		input = tree;
	}

	@VisualProperty(order = 1)
	public Boolean getInputAsRoot() {
		return input.isInputAsRoot();
	}

	public void setInputAsRoot(Boolean inputAsRoot) {
		input.setInputAsRoot(inputAsRoot);
	}

	@VisualProperty(order = 2)
	public Boolean getExpandAll() {
		return input.isExpandAll();
	}

	public void setExpandAll(Boolean expandAll) {
		input.setExpandAll(expandAll);
	}

	@VisualProperty(order = 3)
	public Integer getAutoExpandLevel() {
		return input.getViewer().getAutoExpandLevel();
	}

	public void setAutoExpandLevel(Integer level) {
		// A cleared field gives null, which becomes level 0.
		input.getViewer().setAutoExpandLevel(level == null ? 0 : level);
	}

	public ObjectTree getInput() {
		return input;
	}

	public void setInput(ObjectTree input) {
		this.input = input;
	}
}
