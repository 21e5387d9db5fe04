package org.cyvevio.utils;

/**
 *             entity table validation policy
 */
public enum TableValidationPolicy {
	
	NEVER,
	BY_BUNDLE_CHANGE

}
