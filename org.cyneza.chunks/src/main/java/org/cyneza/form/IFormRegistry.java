package org.cyneza.form;

/**
 * Tells which form shows the values of a type, so that a property of that type is labelled and
 * chosen through its form.
 */
public interface IFormRegistry {

	/** The form class registered for the type or one of its supertypes, or null. */
	@SuppressWarnings("rawtypes")
	Class<? extends IForm> getFormClass(Class<?> type);
}
