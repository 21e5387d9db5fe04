/*
 * Holds one condition, made of an attribute, a Constraint and a value, as a Data subclass. The
 * value is also kept as a class name plus string so that getValue can rebuild it when only those
 * two fields are set. Equality uses only the attribute and the constraint; hashing also tells a
 * null value from a set one.
 */
package org.cyvevio.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cyvevio.impl.Data;

public class LogicValue extends Data {

	private static final long serialVersionUID = 2823635037183311715L;

	/**
	 * Second precision only: dates that pass through valueString lose their milliseconds.
	 */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Can be null while valueString is set; getValue rebuilds it and caches the result.
	 */
	private Object value;

	private Constraint constraint;

	private String attribute;

	private String conditionId;

	private String valueClass;

	private String valueString;

	private ValueHook hook;
	
	public LogicValue() {
		super();
	}

	/**
	 * Constraint.valueOf is the enum lookup, so an unknown name throws IllegalArgumentException.
	 */
	public LogicValue(String attribute, String constraint, Object value) {
		this(attribute, Constraint.valueOf(constraint), value);
	}

	public LogicValue(String attribute, Constraint constraint, Object value) {
		super();
		setAttribute(attribute);
		this.constraint = constraint;
		setValue(value);
	}

	/**
	 * The value is ignored, as in equals, except whether it is null: "x = ?" and "x IS NULL" are
	 * different statements, and the snip cache keys them by this hash. LogicValues are kept in
	 * lists, never in hash sets.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((constraint == null) ? 0 : constraint.hashCode());
		result = prime * result
				+ ((attribute == null) ? 0 : attribute.hashCode());
		return prime * result + (getValue() == null ? 0 : 1);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LogicValue other = (LogicValue) obj;
		if (constraint == null) {
			if (other.constraint != null)
				return false;
		} else if (!constraint.equals(other.constraint))
			return false;
		if (attribute == null) {
			if (other.attribute != null)
				return false;
		} else if (!attribute.equals(other.attribute))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Calling getValue here may rebuild and cache the value.
		return "" + attribute + " " + Constraint.toString(constraint) + " " + getValue() + "   "; 
	}

	
	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}
	
	public String getValueClass() {
		return valueClass;
	}

	public void setValueClass(String valueClass) {
		this.valueClass = valueClass;
	}

	public String getValueString() {
		return valueString;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
	}

	public String getAttribute() {
		return attribute;
	}

	public Constraint getConstraint() {
		return constraint;
	}

	/**
	 * Throws NullPointerException when no constraint is set.
	 */
	public String getConstraintStr() {
		return constraint.name();
	}

	public void setConstraintStr(String name) {
		constraint = Constraint.valueOf(name);
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * The value is rebuilt from valueString according to valueClass, compared ignoring case:
	 * valueClass java.lang.Long with "15" gives Long 15. Unknown classes fall back to the raw
	 * string.
	 */
	public Object getValue() {
		if (value == null && valueString != null){
			if (valueClass.equalsIgnoreCase(String.class.getName()))
				value = valueString;
			else if (valueClass.equalsIgnoreCase(Integer.class.getName()))
				value = new Integer(valueString);
			else if (valueClass.equalsIgnoreCase(Long.class.getName()))
				value = new Long(valueString);
			else if (valueClass.equalsIgnoreCase(Boolean.class.getName()))
				value = new Boolean(valueString);
			else if (valueClass.equalsIgnoreCase(Date.class.getName())){
				try {
					value = new SimpleDateFormat(TIME_FORMAT).parse(valueString);
				} catch (ParseException e) {
					// When a date fails to parse, value stays null, so the parse is tried again on
					// the next call.
					e.printStackTrace();
				}
			} else if (valueClass.equalsIgnoreCase(BigDecimal.class.getName()))
				value = new BigDecimal(valueString);
			else if (valueClass.equalsIgnoreCase(Float.class.getName()))
				value = new Float(valueString);
			else if (valueClass.equalsIgnoreCase(Double.class.getName()))
				value = new Double(valueString);
			else
				value = valueString;
		}
		return value;
	}

	/**
	 * A non-null value also refreshes valueClass and valueString: dates are formatted with
	 * TIME_FORMAT and everything else goes through string concatenation.
	 */
	public void setValue(Object value) {
		this.value = value;
		if (this.value != null){
			setValueClass(this.value.getClass().getName());
			if (value instanceof Date)
				setValueString(new SimpleDateFormat(TIME_FORMAT).format((Date)value));
			else
				setValueString(this.value + "");
		}
	}

	/**
	 * Copies only the attribute, constraint and value (rebuilt from valueString when only that is
	 * set); conditionId and hook are not carried over.
	 */
	public LogicValue copy() {
		return new LogicValue(attribute, constraint, getValue());
	}

	public void setHook(String entity, String attribute, String order) {
		setHook(new ValueHook(entity, attribute, order));
	}

	public ValueHook getHook() {
		return hook;
	}

	public void setHook(ValueHook hook) {
		this.hook = hook;
	}
	
}
