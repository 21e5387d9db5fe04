/*
 * Plain holder for an entity name, its PAttribute list and a create-if-missing flag; the name and
 * the list can be replaced through setters, while the flag is fixed when the object is built.
 */
package org.cyvevio.db.pipe;

import java.util.ArrayList;
import java.util.List;

public class PEntity {
	private String entity;
	private List<PAttribute> attributeList = new ArrayList<PAttribute>();
	private final Boolean createIfNotExists;
	
	public PEntity(final String entity, final Boolean createIfNotExists, final List<PAttribute> attributes) {
		this.entity = entity;
		this.createIfNotExists = createIfNotExists;
		// The given list replaces the empty default, so a null argument leaves the field null.
		this.attributeList = attributes;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public List<PAttribute> getPAttributeList() {
		return attributeList;
	}

	public void setPAttributeList(List<PAttribute> attributeList) {
		this.attributeList = attributeList;
	}

	public Boolean getCreateIfNotExists() {
		return createIfNotExists;
	}
	
}
