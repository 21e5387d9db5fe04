/*
 * Storage form that adds a creation date, item count and update date to the usual fields. Created,
 * item count, updated, URL, context, user and encrypted have getters only. Only connected, name,
 * group, source, destination and description can be written back. Order values run from 1 to 14
 * with no property at 12.
 */
package org.brinetia.ui.forms;

import java.util.Date;

import org.brinetia.common.Storage;
import org.cyneza.VisualControlType;
import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

public class StorageEditForm2 implements IForm<Storage> {
	private Storage input;

	public StorageEditForm2() {
		super();
	}

	public StorageEditForm2(Storage storage) {
		input = storage;
	}

	@VisualProperty(order = 1)
	public Boolean getConnected() {
		return input.getConnected();
	}

	@VisualProperty(order = 2)
	public Date getCreated() {
		return input.getCreated();
	}

	/**
	 * Item count comes from the storage and has no setter here.
	 */
	@VisualProperty(order = 3)
	public Integer getItemCount() {
		return input.getItemCount();
	}

	@VisualProperty(order = 4)
	public Date getUpdated() {
		return input.getUpdated();
	}

	@VisualProperty(order = 5, control = VisualControlType.FOLDER)
	public String getUrl() {
		return input.getUrl();
	}

	@VisualProperty(order = 6)
	public String getName() {
		return input.getNameEn();
	}

	@VisualProperty(order = 7)
	public String getGroup() {
		return input.getGroup();
	}

	/**
	 * Source, destination and context are marked required.
	 */
	@VisualProperty(order = 8, required = true)
	public String getSource() {
		return input.getSource();
	}

	@VisualProperty(order = 9, required = true)
	public String getDestination() {
		return input.getDestination();
	}
	
	@VisualProperty(order = 10, required = true)
	public String getContext() {
		return input.getContextId();
	}
	
	@VisualProperty(order = 11)
	public String getUser() {
		return input.getUser();
	}
	
	@VisualProperty(order = 13)
	public Boolean getEncrypted() {
		return input.getEncrypted();
	}

	/**
	 * Description maps to nameOwn, as setDescription below does.
	 */
	@VisualProperty(order = 14, control = VisualControlType.TEXTAREA)
	public String getDescription() {
		return input.getNameOwn();
	}

	public void setGroup(String group) {
		input.setGroup(group);
	}

	public void setConnected(Boolean connected) {
		input.setConnected(connected);
	}

	public void setName(String name) {
		input.setNameEn(name);
	}

	public void setSource(String languageId) {
		input.setSource(languageId);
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

	public void setDescription(String description) {
		input.setNameOwn(description);
	}
	

	
}
