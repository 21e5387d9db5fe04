package org.cyvevio.utils;

/**
 *             whether a snip is executed, logged or both
 */
public enum SnipPolicy {

	EXECUTE,
	EXECUTE_AND_LOG,
	ONLY_LOG

}
