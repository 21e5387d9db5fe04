package org.cyvevio.utils;

public enum ReservedWords {
	
	id,
	version,
	created,
	updated,
	enabled,
	disabled,
	entityName,
	login;

	/**
	 * Checks the word against the reserved names, ignoring case.
	 */
	public static boolean contains(String value) {
		for (ReservedWords rw : values()) {
			if (rw.name().equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

}
