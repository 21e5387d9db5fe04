package org.cyvevio.impl;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Base of the persistable objects with a text id: a new instance gets a random UUID as its id.
 * Equality stays Object identity.
 */
public class Data implements Serializable {

	private static final long serialVersionUID = -2381634205907812374L;

	private String id;
	private Date created;
	private Date updated;

	public Data() {
		this.id = UUID.randomUUID().toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}
}
