/*
 * Generic lookup of items by string id, plus an explore step that may throw any exception.
 */
package org.cyvevio.inface;

public interface IProvider<Item> {
	void explore() throws Exception;

	Item getItem(String id);
}
