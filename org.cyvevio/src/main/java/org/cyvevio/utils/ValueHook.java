package org.cyvevio.utils;

import java.io.Serializable;

/**
 * Says where a condition value comes from: the attribute (the id when none is named) of the
 * entity, read from the hooked object at the given order.
 */
public class ValueHook implements Serializable {

	private static final long serialVersionUID = -3301906356733440411L;

	private final String entity;
	private final String attribute;
	private final int order;

	public ValueHook(String entity, String attribute, String order) {
		this.entity = entity;
		this.attribute = attribute;
		this.order = LangUtils.isEmptyString(order) ? 0 : Integer.parseInt(order.trim());
	}

	public String getEntity() {
		return entity;
	}

	public String getAttribute() {
		return attribute;
	}

	public int getOrder() {
		return order;
	}
}
