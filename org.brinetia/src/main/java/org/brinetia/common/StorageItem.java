package org.brinetia.common;

import org.cyvevio.impl.IntData;

/**
 * An article of a storage, under the key keyId. storageId is not kept in the database: it tells
 * which storage the item was read from.
 */
public class StorageItem extends IntData {

	private static final long serialVersionUID = -6023311829519434208L;

	private String text;
	private Integer keyId;
	private String storageId;

	public StorageItem() {
	}

	public StorageItem(String storageId) {
		this.storageId = storageId;
	}

	public StorageItem(String text, Integer keyId) {
		this.text = text;
		this.keyId = keyId;
	}

	public StorageItem(int id, String text, Integer keyId) {
		this(text, keyId);
		setId(id);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getKeyId() {
		return keyId;
	}

	public void setKeyId(Integer keyId) {
		this.keyId = keyId;
	}

	public String getStorageId() {
		return storageId;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}
}
