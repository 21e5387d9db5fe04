/*
 * Exposes a reduced set of Storage properties: group, connected flag, name, source, destination
 * and description. Each getter is paired with a setter that writes straight into the wrapped
 * storage, and source and destination are marked required. Input is set only by the one-argument
 * constructor or setInput, so a form built empty fails on first access.
 */
package org.brinetia.ui.forms;

import org.brinetia.common.Storage;
import org.cyneza.VisualControlType;
import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

public class SimpleStorageEditForm implements IForm<Storage> {
	private Storage input;

	public SimpleStorageEditForm() {
		super();
	}

	public SimpleStorageEditForm(Storage storage) {
		input = storage;
	}

	@VisualProperty(order = 0)
	public String getGroup() {
		return input.getGroup();
	}

	public void setGroup(String group) {
		input.setGroup(group);
	}

	@VisualProperty(order = 1)
	public Boolean getConnected() {
		return input.getConnected();
	}

	public void setConnected(Boolean connected) {
		input.setConnected(connected);
	}

	/**
	 * The form's name maps to the storage's nameEn.
	 */
	@VisualProperty(order = 2)
	public String getName() {
		return input.getNameEn();
	}

	public void setName(String name) {
		input.setNameEn(name);
	}

	@VisualProperty(order = 4, required = true)
	public String getSource() {
		return input.getSource();
	}

	public void setSource(String languageId) {
		input.setSource(languageId);
	}

	@VisualProperty(order = 5, required = true)
	public String getDestination() {
		return input.getDestination();
	}

	public void setDestination(String languageId) {
		input.setDestination(languageId);
	}

	@Override
	public Storage getInput() {
		return input;
	}

	@Override
	public void setInput(Storage input) {
		this.input = input;
	}

	/**
	 * Description is stored in the storage's nameOwn field, not a separate description property.
	 */
	@VisualProperty(order = 12, control = VisualControlType.TEXTAREA)
	public String getDescription() {
		return input.getNameOwn();
	}

	public void setDescription(String description) {
		input.setNameOwn(description);
	}

}
