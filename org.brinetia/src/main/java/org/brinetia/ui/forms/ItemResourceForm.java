/*
 * Adapts an ItemResource to the cyneza IForm contract. Each @VisualProperty getter, with its order
 * and control type, reads one property of the wrapped resource, and the matching setter writes it
 * back. Every accessor dereferences input, so setInput or the one-argument constructor must supply
 * a resource before any getter or setter runs.
 */
package org.brinetia.ui.forms;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.brinetia.common.ItemResource;
import org.brinetia.common.ResourceStorage;
import org.cyneza.VisualControlType;
import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

public class ItemResourceForm implements IForm<ItemResource> {
	private ItemResource input;

	public ItemResourceForm() {
		super();
	}

	public ItemResourceForm(ItemResource itemResource) {
		input = itemResource;
	}

	public ItemResource getInput() {
		return input;
	}

	public void setInput(ItemResource input) {
		this.input = input;
	}

	@VisualProperty(order = 1)
	public String getName() {
		return input.getName();
	}

	public void setName(String name) {
		input.setName(name);
	}

	@VisualProperty(order = 0, control=VisualControlType.FILE, required=true)
	public String getUrl() {
		return input.getUrl();
	}

	/**
	 * Besides storing the URL, this derives the name from the last path element and, when the file
	 * exists, sets the content size from its length. For example, "docs/notes.txt" sets the name
	 * to "notes.txt" even if the file is missing, but sets the size only if it is present. A null
	 * URL changes nothing else.
	 */
	public void setUrl(String url) {
		input.setUrl(url);
		if (url != null) {
			File file = new File(url);
			input.setName(file.getName());
			if(file.exists()){
				input.setContentSize(file.length());
			}
		}
	}
	
	@VisualProperty(order = 3)
	public Long getContentSize() {
		return input.getContentSize();
	}
	
	@VisualProperty(order = 4)
	public String getStorage() {
		return input.getStorage();
	}
	
	/**
	 * Lists the names of the three ResourceStorage constants offered for the storage property.
	 */
	public List getStorageValidValues() {
		return Arrays.asList(new String[] { ResourceStorage.EXTERNAL.name(), ResourceStorage.INTERNAL.name(), ResourceStorage.INTERNAL_ONLY.name() });
	}
	
	@VisualProperty(order = 5, control = VisualControlType.TEXTAREA)
	public String getDescription() {
		return input.getDescription();
	}

	public void setDescription(String description) {
		input.setDescription(description);
	}

	public void setStorage(String storage) {
		input.setStorage(storage);
	}

	
}
