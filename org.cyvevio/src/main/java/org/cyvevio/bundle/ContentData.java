/*
 * `Data` record that links one container entity and its id, through a named container attribute,
 * to one contained entity and its id. The no-argument constructor leaves every field null for
 * later filling through setters.
 */
package org.cyvevio.bundle;

import org.cyvevio.impl.Data;

public class ContentData extends Data {

	private static final long serialVersionUID = 778028157875124604L;
	
	private String containerEntity;
	private String containerEntityId;
	private String containerAttribute;
	private String entity;
	private String entityId;
	
	public ContentData(){
		
	}
	
	/**
	 * The parameter order differs from the field order: the container attribute name comes last,
	 * after the contained entity and its id.
	 */
	public ContentData(String containerEntity, String containerEntityId, String entity, String entityId, String containerAttribute){
		this.containerEntity = containerEntity;
		this.containerEntityId = containerEntityId;
		this.entity = entity;
		this.entityId = entityId;
		this.containerAttribute = containerAttribute;
	}
	
	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}
	
	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	
	public String getContainerEntity() {
		return containerEntity;
	}

	public void setContainerEntity(String containerEntity) {
		this.containerEntity = containerEntity;
	}

	public String getContainerEntityId() {
		return containerEntityId;
	}

	public void setContainerEntityId(String containerEntityId) {
		this.containerEntityId = containerEntityId;
	}

	public String getContainerAttribute() {
		return containerAttribute;
	}

	public void setContainerAttribute(String containerAttribute) {
		this.containerAttribute = containerAttribute;
	}
	
	
	
}
