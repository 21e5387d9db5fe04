package org.cyneza.form;

/**
 * Adapter that shows an object of type T: its {@link org.cyneza.VisualProperty} getters are the
 * properties, set&lt;Property&gt; makes one editable and get&lt;Property&gt;ValidValues offers its
 * choices.
 */
public interface IForm<T> {

	T getInput();

	void setInput(T input);
}
