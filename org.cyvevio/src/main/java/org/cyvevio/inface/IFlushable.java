/*
 * Saves state into an object array and restores it from such an array.
 */
package org.cyvevio.inface;

public interface IFlushable {
	Object[] flush();

	void restore(Object[] flush) throws Exception;
}
