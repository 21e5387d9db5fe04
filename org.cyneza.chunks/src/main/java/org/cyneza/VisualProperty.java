package org.cyneza;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter of an {@link org.cyneza.form.IForm} as a property that forms, dialogs and choosers
 * show. The matching setter, when there is one, makes the property editable.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface VisualProperty {

	/** Rank among the form's properties: rows and columns are sorted by it. */
	int order() default 0;

	/** An editable property that must be filled before the form is valid. */
	boolean required() default false;

	/** The control that edits the property. */
	VisualControlType control() default VisualControlType.TEXT;
}
