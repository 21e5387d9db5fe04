/*
 * Describes one column of an entity: its name, SQL type, scale and precision, its insert, update
 * and null flags, its primary mark, and the reflective getter and setter that move a value between
 * object and row. Copies are built in copyMod, which subclasses override to return their own type,
 * and copyMethods hands the methods to the new instance. Equality and hash depend on the name
 * alone, so a set or map keeps one attribute per name whatever its column or type.
 */
package org.cyvevio.bundle;

import java.lang.reflect.Method;

import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.utils.DBType;

/**
 * An attribute stored in one column. Attributes are equal when their names are.
 */
public class SimpleAttribute extends AbstractAttribute {

	private static final long serialVersionUID = -1948335711468006493L;

	public final String column;
	public final DBType type;
	public final Boolean nullable;

	protected final Boolean insertable;
	protected final Boolean updatable;
	private Integer scale;
	private Integer precision;
	/**
	 * The constructor does not take this flag and copyMod does not pass it on, so a copy always
	 * starts non-primary until setPrimary is called.
	 */
	private boolean primary = false;
	private Method setter;

	public SimpleAttribute(String name, String column, DBType type, Integer scale, Integer precision, Boolean insertable, Boolean updatable,
			Boolean nullable) {
		super(name);
		this.column = column;
		this.type = type;
		this.scale = scale;
		this.precision = precision;
		this.insertable = insertable;
		this.updatable = updatable;
		this.nullable = nullable;
	}

	@Override
	public SimpleAttribute copy() {
		return copyMod(type);
	}

	@Override
	public AbstractAttribute copy_2() {
		return copy();
	}

	/**
	 * A copy with another type.
	 */
	public SimpleAttribute copyMod(DBType newType) {
		SimpleAttribute result = new SimpleAttribute(name, column, newType, scale, precision, insertable, updatable, nullable);
		copyMethods(result);
		return result;
	}

	/**
	 * The target gets the same Method references, not copies; primary, scale and precision are not
	 * touched here.
	 */
	protected void copyMethods(SimpleAttribute target) {
		target.setGetter(getGetter());
		target.setter = setter;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public Integer getPrecision() {
		return precision;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	/**
	 * Nothing marks a single column for its own index; indexes come from the entity's DBIndex
	 * list.
	 */
	public boolean getIndex() {
		return false;
	}

	public boolean getPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public Method getSetter() {
		return setter;
	}

	public void setSetter(Method setter) {
		this.setter = setter;
	}

	public Class<?> getSetterParam() {
		// Precondition: setSetter has been given a method with at least one parameter, or this
		// call fails.
		return setter.getParameterTypes()[0];
	}

	public void executeSetter(Object obj, Object value) throws WrongMethodException {
		try {
			setter.invoke(obj, value);
		} catch (Exception e) {
			// Every failure of the reflective call is wrapped with the attribute name and the
			// offending value in the message, including a wrong argument type or an exception
			// thrown by the setter itself.
			throw new WrongMethodException(name + "   param:  " + value, e);
		}
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SimpleAttribute))
			return false;
		SimpleAttribute other = (SimpleAttribute) obj;
		return name == null ? other.name == null : name.equals(other.name);
	}
}
