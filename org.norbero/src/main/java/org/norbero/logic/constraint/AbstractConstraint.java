/*
 * Base constraint reusing AbstractLogic's check and description handling; subclasses supply tryOn,
 * getValidValues and validate.
 */
package org.norbero.logic.constraint;

import org.norbero.logic.AbstractLogic;

public abstract class AbstractConstraint<T> extends AbstractLogic
									  		implements IConstraint<T> {
	protected AbstractConstraint(final String description,
			final String detailedDescription) {
		super(description, detailedDescription);
	}

 	
}
