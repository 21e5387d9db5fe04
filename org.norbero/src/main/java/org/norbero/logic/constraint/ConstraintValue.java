/*
 * Single-value constraint: it holds a model value and a comparison type, lists that value as the
 * only valid one and tests candidates against it.
 */
package org.norbero.logic.constraint;

import java.util.ArrayList;
import java.util.List;

public class ConstraintValue<T> extends AbstractConstraint<T> {

	private static final long serialVersionUID = 7865065463883677271L;

	private final T modelValue;
	private final ConstraintType type;

	protected ConstraintValue(final String description,
			final String detailedDescription, final T modelValue,
			final ConstraintType type) {
		super(description, detailedDescription);
		this.modelValue = modelValue;
		this.type = type;
	}

	@Override
	public List<T> getValidValues() {
		final List<T> result = new ArrayList<T>();
		result.add(this.modelValue);
		return result;
	}

	@Override
	public boolean validate(final T newValue) {
		// The ordering cases compare the candidate to the model, e.g. model 5, type MORE,
		// candidate 7: 7 compareTo 5 is positive, so the result is true.
		switch (this.type) {
		case EQUAL: {
			// Equality uses the model's equals, so a null candidate counts as unequal, while a
			// null model throws.
			return this.modelValue.equals(newValue);
		}
		case MORE_OR_EQUAL: {
			return compareToModel(newValue) >= 0;
		}
		case LESS_OR_EQUAL: {
			return compareToModel(newValue) <= 0;
		}
		case NOT_EQUAL: {
			return !this.modelValue.equals(newValue);
		}
		case LESS: {
			return compareToModel(newValue) < 0;
		}
		case MORE: {
			return compareToModel(newValue) > 0;
		}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private int compareToModel(final T newValue) {
		// The cast is unchecked: a candidate that is not Comparable throws ClassCastException, and
		// a null one throws NullPointerException.
		return ((Comparable<T>) newValue).compareTo(this.modelValue);
	}

	public ConstraintType getType() {
		return this.type;
	}

	@Override
	protected boolean tryOn() throws Exception {
		return false;
	}
}
