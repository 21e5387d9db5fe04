package org.cyvevio.bundle;

import java.io.Serializable;

/**
 * A part of an entity kept in another table and joined by the join attribute, or by id when none
 * is named.
 */
public class EntityPart implements Serializable {

	private static final long serialVersionUID = -6427981206104744233L;

	private final String entity;
	private final String joinAttribute;
	private final Boolean joinFromChild;

	public EntityPart(String entity, String joinAttribute, Boolean joinFromChild) {
		this.entity = entity;
		this.joinAttribute = joinAttribute;
		this.joinFromChild = joinFromChild;
	}

	public String getEntity() {
		return entity;
	}

	public String getJoinAttribute() {
		return joinAttribute;
	}

	public Boolean isJoinFromChild() {
		return joinFromChild;
	}
}
