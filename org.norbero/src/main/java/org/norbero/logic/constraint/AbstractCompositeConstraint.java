/*
 * Generic constraint version of the composite logic base: it keeps children of one value type in
 * insertion order, appends them through add and returns this for chaining.
 */
package org.norbero.logic.constraint;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractCompositeConstraint<T> extends
											AbstractConstraint<T>
        													implements
        													ICompositeConstraint<T> {
	protected final List<IConstraint<T>> children = new LinkedList<IConstraint<T>>();

	protected AbstractCompositeConstraint(final String description,
			final String detailedDescription) {
		super(description, detailedDescription);
	}
	
	@Override
	public ICompositeConstraint<T> add(final IConstraint<T>... constraints) {
		this.children.addAll(Arrays.asList(constraints));
		return this;
	}

	@Override
	public List<IConstraint<T>> getChildren() {
		// A read-only view, so children added later still show through it.
		return Collections.unmodifiableList(this.children);
	}
}
