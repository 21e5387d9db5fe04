package org.brinetia.common;

import org.cyvevio.impl.Data;

/**
 * The content of an attachment kept in the storage, packed as text; itemId is the resource's id.
 */
public class ItemData extends Data {

	private static final long serialVersionUID = 7766407006411146237L;

	private String itemId;
	private String content;

	public ItemData() {
	}

	public ItemData(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
