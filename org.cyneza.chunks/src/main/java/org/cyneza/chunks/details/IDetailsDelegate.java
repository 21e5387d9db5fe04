package org.cyneza.chunks.details;

/**
 * Tells what a details sheet shows for an object.
 */
public interface IDetailsDelegate<T> {

	Details getDetails(T object);

	String getHeader(T object);
}
