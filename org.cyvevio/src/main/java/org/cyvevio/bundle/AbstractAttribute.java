/*
 * Base of the mapped attributes: it holds the fixed name plus a reflective getter that is set
 * after construction. executeGetter calls that getter on an entity.
 */
package org.cyvevio.bundle;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.cyvevio.exception.WrongMethodException;

/**
 * A named attribute of an entity, read through its getter.
 */
public abstract class AbstractAttribute implements Serializable {

	private static final long serialVersionUID = 5797519410930733618L;

	public final String name;

	private Method getter;

	public AbstractAttribute(String name) {
		this.name = name;
	}

	public abstract AbstractAttribute copy();

	public abstract AbstractAttribute copy_2();

	public Method getGetter() {
		return getter;
	}

	public void setGetter(Method getter) {
		this.getter = getter;
	}

	public Object executeGetter(Object obj) throws WrongMethodException {
		try {
			// Any failure is wrapped with the name and object, including the NullPointerException
			// thrown when no getter was set.
			return getter.invoke(obj);
		} catch (Exception e) {
			throw new WrongMethodException(name + "   object:  " + obj, e);
		}
	}
}
