package org.brinetia.common;

import org.cyvevio.impl.Data;

/**
 * An attachment of an item: a file at url, or its content kept in the storage as ItemData
 * (storage is a ResourceStorage name).
 */
public class ItemResource extends Data {

	private static final long serialVersionUID = -3209781447725233706L;

	private String name;
	private String url;
	private String description;
	private String storage = ResourceStorage.EXTERNAL.name();
	private Long contentSize;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public Long getContentSize() {
		return contentSize;
	}

	public void setContentSize(Long contentSize) {
		this.contentSize = contentSize;
	}
}
