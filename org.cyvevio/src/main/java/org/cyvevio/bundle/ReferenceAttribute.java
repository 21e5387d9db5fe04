/*
 * A column attribute that also names the entity its value points to. Copies keep that entity name
 * and get the getter and setter through copyMethods, and copy reuses the current type.
 */
package org.cyvevio.bundle;

import org.cyvevio.inface.IReferenceAttribute;
import org.cyvevio.utils.DBType;

/**
 * A column that holds the id of another entity.
 */
public class ReferenceAttribute extends SimpleAttribute implements IReferenceAttribute {

	private static final long serialVersionUID = 3166427530311437735L;

	private final String entity;

	public ReferenceAttribute(String name, String column, DBType type, Integer scale, Integer precision, String entity, Boolean insertable,
			Boolean updatable, Boolean nullable) {
		super(name, column, type, scale, precision, insertable, updatable, nullable);
		this.entity = entity;
	}

	@Override
	public String getEntity() {
		return entity;
	}

	@Override
	public ReferenceAttribute copy() {
		return copyMod(type);
	}

	@Override
	public ReferenceAttribute copyMod(DBType newType) {
		// Scale and precision come through the getters because those fields are private in
		// SimpleAttribute.
		ReferenceAttribute result = new ReferenceAttribute(name, column, newType, getScale(), getPrecision(), entity, insertable,
				updatable, nullable);
		copyMethods(result);
		return result;
	}
}
