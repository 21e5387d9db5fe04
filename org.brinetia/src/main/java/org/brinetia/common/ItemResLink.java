/*
 * A stored record pairing a resource's id with the id and class name of the object that owns it,
 * kept so the owner of a resource can be found from the link.
 */
package org.brinetia.common;

import org.cyvevio.impl.Data;

/**
 * Links a resource to the object that owns it, by the owner's id and class name.
 */
public class ItemResLink extends Data {

	/**
	 * Changing this makes links serialised earlier unreadable.
	 */
	private static final long serialVersionUID = 1838255203565796394L;

	private String resourceId;
	private Integer ownerId;
	private String ownerName;

	public ItemResLink() {
	}

	/**
	 * Fills all three fields at once; the no-argument constructor leaves them null.
	 */
	public ItemResLink(String resourceId, Integer ownerId, String ownerName) {
		this.resourceId = resourceId;
		this.ownerId = ownerId;
		this.ownerName = ownerName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public Integer getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Integer ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
}
