/*
 * Constraint node that lists its accepted values and tests a candidate value.
 */
package org.norbero.logic.constraint;

import java.util.List;

import org.norbero.logic.ILogic;

public interface IConstraint<T> extends ILogic {
	public List<T> getValidValues();
	public boolean validate(T newValue);
}
