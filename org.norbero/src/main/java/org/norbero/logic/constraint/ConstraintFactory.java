/*
 * Builds a ConstraintValue described by the type name, e.g. MORE with 5 gives the detail "MORE 5".
 */
package org.norbero.logic.constraint;

public class ConstraintFactory {
	static public <T> IConstraint<T> createConstraint(final ConstraintType type,
														final T modelValue) {
		switch (type) {
		}
		return new ConstraintValue<T>(type.name(), type + " " + modelValue, modelValue, type);
		
		
	}
}
