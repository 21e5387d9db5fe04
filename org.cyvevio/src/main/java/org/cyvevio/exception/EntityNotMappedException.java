/*
 * Checked exception. Besides the usual message and cause constructors, one builds its message from
 * a bundle name followed by the string form of the given map of available mappings.
 */
package org.cyvevio.exception;

import java.util.Map;

public class EntityNotMappedException extends Exception {

	private static final long serialVersionUID = -7654919401883546200L;

	public EntityNotMappedException() {
	}

	public EntityNotMappedException(String message, Throwable cause) {
		super(message, cause);
	}

	public EntityNotMappedException(String bundleName, Map<?, ?> bundleMap) {
		super("Entity is not mapped: " + bundleName + "  available mappings: " + bundleMap);
	}

	public EntityNotMappedException(Throwable cause) {
		super(cause);
	}

	public EntityNotMappedException(String message) {
		super(message);
	}

}
