/*
 * Read-only view of a Storage: every property has only a getter, so nothing edited through this
 * form reaches the wrapped storage. Name maps to nameEn and description to nameOwn.
 */
package org.brinetia.ui.forms;

import org.brinetia.common.Storage;
import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

public class StorageForm implements IForm<Storage> {
	private Storage input;

	public StorageForm() {
		super();
	}

	/**
	 * The parameter is the storage to display; the getters need it or a later setInput.
	 */
	public StorageForm(Storage storage) {
		input = storage;
	}

	@Override
	public Storage getInput() {
		return input;
	}

	@Override
	public void setInput(Storage input) {
		this.input = input;
	}

	@VisualProperty(order = 0)
	public String getName() {
		return input.getNameEn();
	}

	@VisualProperty(order = 1)
	public String getGroup() {
		return input.getGroup();
	}
	
	@VisualProperty(order = 2)
	public Boolean getConnected() {
		return input.getConnected();
	}
	
	@VisualProperty(order = 3)
	public Boolean getEncrypted() {
		return input.getEncrypted();
	}
	
	@VisualProperty(order = 4)
	public Integer getItemCount() {
		return input.getItemCount();
	}
	
	@VisualProperty(order = 5)
	public String getSource() {
		return input.getSource();
	}
	
	@VisualProperty(order = 6)
	public String getDestination() {
		return input.getDestination();
	}
	
	@VisualProperty(order = 7)
	public String getDescription() {
		return input.getNameOwn();
	}
	

}
