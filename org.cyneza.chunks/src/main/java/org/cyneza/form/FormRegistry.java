/*
 * Maps a type to its form class, first by exact type and then by the first registered supertype in
 * registration order. For example, with Collection registered before List, an ArrayList gets
 * Collection's form.
 */
package org.cyneza.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormRegistry implements IFormRegistry {

	@SuppressWarnings("rawtypes")
	private final Map<Class<?>, Class<? extends IForm>> forms = new LinkedHashMap<Class<?>, Class<? extends IForm>>();

	public <T> void registerForm(Class<T> type, Class<? extends IForm<T>> form) {
		// Registering a type again replaces its form but keeps its place in the search order.
		forms.put(type, form);
	}

	@SuppressWarnings("rawtypes")
	public Class<? extends IForm> getFormClass(Class<?> type) {
		if (forms.containsKey(type)) {
			return forms.get(type);
		}
		// Interfaces are registered while their implementations arrive.
		for (Map.Entry<Class<?>, Class<? extends IForm>> entry : forms.entrySet()) {
			if (entry.getKey().isAssignableFrom(type)) {
				return entry.getValue();
			}
		}
		return null;
	}
}
