/*
 * Edits a StorageItem together with its StorageKey in one form. Key and remark read and write the
 * key object, while item text reads and writes the item. Only the two-argument constructor sets
 * the key, so the key properties depend on it, and setInput replaces the item but leaves the key.
 */
package org.brinetia.ui.forms;

import org.brinetia.common.StorageItem;
import org.brinetia.common.StorageKey;
import org.cyneza.VisualControlType;
import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

public class KeyItemAddForm implements IForm<StorageItem> {
	private StorageItem input;
	private StorageKey keyInput;

	public KeyItemAddForm() {
		super();
	}

	public KeyItemAddForm(StorageItem input, StorageKey keyInput) {
		super();
		this.input = input;
		this.keyInput = keyInput;
	}

	public KeyItemAddForm(StorageItem input) {
		super();
		this.input = input;
	}

	@Override
	public StorageItem getInput() {
		return input;
	}
	
	public StorageKey getKeyInput() {
		return keyInput;
	}

	@VisualProperty(order = 1)
	public String getKey() {
		return keyInput.getKeyWord();
	}

	/**
	 * Writes the key word straight into the wrapped StorageKey.
	 */
	public void setKey(String key) {
		keyInput.setKeyWord(key);
	}

	@VisualProperty(order = 2)
	public String getRemark() {
		return keyInput.getRemark();
	}

	public void setRemark(String remark) {
		keyInput.setRemark(remark);
	}

	@Override
	public void setInput(StorageItem input) {
		this.input = input;
	}

	@VisualProperty(order = 3, control = VisualControlType.TEXTAREA)
	public String getItemText() {
		return input.getText();
	}

	public void setItemText(String text) {
		input.setText(text);
	}


}
