/*
 * Full editing adapter for a Storage, covering the connection flag, folder URL, name, group,
 * source and destination, context, user, password, encryption flag and description. Each is an
 * annotated getter with a setter that writes back to the wrapped object. Getters are grouped first
 * and setters after, while the order attributes number the properties 1 to 11 regardless of their
 * position in the class. Input must be supplied before any accessor runs.
 */
package org.brinetia.ui.forms;

import java.util.List;

import org.brinetia.common.PioManager;
import org.brinetia.common.Storage;
import org.cyneza.VisualControlType;
import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

public class StorageEditForm implements IForm<Storage> {
	private Storage input;

	public StorageEditForm() {
		super();
	}

	public StorageEditForm(Storage storage) {
		input = storage;
	}

	@VisualProperty(order = 1)
	public Boolean getConnected() {
		return input.getConnected();
	}

	@VisualProperty(order = 2, control = VisualControlType.FOLDER)
	public String getUrl() {
		return input.getUrl();
	}

	@VisualProperty(order = 3)
	public String getName() {
		return input.getNameEn();
	}

	@VisualProperty(order = 4)
	public String getGroup() {
		return input.getGroup();
	}

	@VisualProperty(order = 5, required = true)
	public String getSource() {
		return input.getSource();
	}

	@VisualProperty(order = 6, required = true)
	public String getDestination() {
		return input.getDestination();
	}
	
	/**
	 * Context is required and maps to the storage's contextId.
	 */
	@VisualProperty(order = 7, required = true)
	public String getContext() {
		return input.getContextId();
	}
	
	@VisualProperty(order = 8)
	public String getUser() {
		return input.getUser();
	}
	
	/**
	 * Shown with a password control; the setter stores the value as given in the storage.
	 */
	@VisualProperty(order = 9, control = VisualControlType.PASSWORD)
	public String getPassword() {
		return input.getPassword();
	}
	
	@VisualProperty(order = 10)
	public Boolean getEncrypted() {
		return input.getEncrypted();
	}

	/**
	 * Description reads nameOwn, matching setDescription below.
	 */
	@VisualProperty(order = 11, control = VisualControlType.TEXTAREA)
	public String getDescription() {
		return input.getNameOwn();
	}

	public void setGroup(String group) {
		input.setGroup(group);
	}

	public void setConnected(Boolean connected) {
		input.setConnected(connected);
	}

	public void setName(String nameEn) {
		input.setNameEn(nameEn);
	}

	public void setSource(String languageId) {
		input.setSource(languageId);
	}

	public void setDestination(String languageId) {
		input.setDestination(languageId);
	}

	/**
	 * Supplies the context choices from PioManager's default instance, so they reflect whatever
	 * contexts it reports at the moment of the call.
	 */
	public List getContextValidValues() {
		return PioManager.getDefault().getAvailableContexts();
	}
	
	public void setContext(String context) {
		input.setContextId(context);
	}

	@Override
	public Storage getInput() {
		return input;
	}

	@Override
	public void setInput(Storage input) {
		this.input = input;
	}

	public void setUrl(String url) {
		input.setUrl(url);
	}

	public void setUser(String user) {
		input.setUser(user);
	}

	public void setEncrypted(Boolean encrypted) {
		input.setEncrypted(encrypted);
	}
	
	public void setPassword(String password) {
		input.setPassword(password);
	}

	public void setDescription(String description) {
		input.setNameOwn(description);
	}
	

	
}
