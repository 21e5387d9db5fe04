/*
 * Collects what is needed to load a storage from a folder: its URL, user, password and encryption
 * flag.
 */
package org.brinetia.ui.forms;

import java.io.File;

import org.brinetia.common.Storage;
import org.cyneza.VisualControlType;
import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

public class StorageLoadForm implements IForm<Storage> {
	private Storage input;

	/**
	 * The no-argument constructor creates an empty Storage, so the form can be filled without
	 * calling setInput first.
	 */
	public StorageLoadForm() {
		super();
		input = new Storage();
	}

	public StorageLoadForm(Storage storage) {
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

	@VisualProperty(order = 1, control=VisualControlType.FOLDER, required = true)
	public String getUrl() {
		return input.getUrl();
	}

	/**
	 * Sets the name from the last folder element only when the path exists. For example,
	 * "data/dict" names the storage "dict" if present, while a missing path or null leaves the
	 * name unchanged.
	 */
	public void setUrl(String url) {
		input.setUrl(url);
		if (url != null) {
			File file = new File(url);
			if(file.exists()){
				input.setNameEn(file.getName());
			}
		}
	}

	@VisualProperty(order = 2)
	public String getUser() {
		return input.getUser();
	}
	
	public void setUser(String user) {
		input.setUser(user);
	}

	@VisualProperty(order = 3, control = VisualControlType.PASSWORD)
	public String getPassword() {
		return input.getPassword();
	}

	@VisualProperty(order = 4)
	public Boolean getEncrypted() {
		return input.getEncrypted();
	}

	public void setEncrypted(Boolean encrypted) {
		input.setEncrypted(encrypted);
	}

	public void setPassword(String password) {
		input.setPassword(password);
	}

	

	

}
