/*
 * Kinds of operation a snip can carry, from queries to schema changes.
 */
package org.cyvevio.utils;

/**
 *             snip operation type
 */
public enum SnipType {
	
	NONE,
	SELECT,
	INSERT,
	UPDATE,
	DELETE,
	CREATE,
	DROP,
	EXECUTE,
	GROUP,
	FUNCTION

}
