/*
 * Pairs a StorageItem with its StorageKey like KeyItemAddForm, but the key word has only a getter.
 * This form can therefore change the remark and item text but not the key itself. The key
 * properties need the two-argument constructor, since nothing else sets keyInput.
 */
package org.brinetia.ui.forms;

import org.brinetia.common.StorageItem;
import org.brinetia.common.StorageKey;
import org.cyneza.VisualControlType;
import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

public class KeyItemEditForm implements IForm<StorageItem> {
	private StorageItem input;
	private StorageKey keyInput;

	public KeyItemEditForm() {
		super();
	}

	public KeyItemEditForm(StorageItem input, StorageKey keyInput) {
		super();
		this.input = input;
		this.keyInput = keyInput;
	}

	public KeyItemEditForm(StorageItem input) {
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

	@VisualProperty(order = 2)
	public String getRemark() {
		return keyInput.getRemark();
	}

	public void setRemark(String remark) {
		keyInput.setRemark(remark);
	}

	/**
	 * Swaps only the item; the key stays the one given at construction.
	 */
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
