/*
 * Generic contract for objects that return a copy typed as T.
 */
package org.cyvevio.inface;

public interface IClonable<T> {
	T copy();
}
