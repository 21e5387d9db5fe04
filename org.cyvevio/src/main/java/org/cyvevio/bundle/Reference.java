package org.cyvevio.bundle;

import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.impl.DataSnip;

/**
 * A getter whose value is read by a query: a list, a set, or a map keyed by an attribute of the
 * found objects.
 */
public class Reference extends AbstractAttribute {

	private static final long serialVersionUID = -4963508744811460425L;

	public enum ReferenceType {
		LIST, SET, MAP
	}

	private DataSnip dataSnip;
	private ReferenceType type;
	private String keyAttribute;

	public Reference(String name) {
		super(name);
	}

	@Override
	public Reference copy() {
		Reference result = new Reference(name);
		result.dataSnip = dataSnip;
		result.type = type;
		result.keyAttribute = keyAttribute;
		result.setGetter(getGetter());
		return result;
	}

	@Override
	public AbstractAttribute copy_2() {
		return copy();
	}

	public void setList(DataSnip snip) {
		dataSnip = snip;
		type = ReferenceType.LIST;
	}

	public void setSet(DataSnip snip) {
		dataSnip = snip;
		type = ReferenceType.SET;
	}

	public void setMap(DataSnip snip, String keyAttribute) {
		dataSnip = snip;
		type = ReferenceType.MAP;
		this.keyAttribute = keyAttribute;
	}

	public DataSnip getDataSnip() {
		return dataSnip;
	}

	/**
	 * Puts the values of the given object into the query's hooked conditions.
	 */
	public void hookValue(Object source) throws EntityNotMappedException, WrongMethodException {
		dataSnip.hookValue(source);
	}

	public ReferenceType getType() {
		return type;
	}

	public String getKeyAttribute() {
		return keyAttribute;
	}
}
