package org.cyvevio.bundle;

/**
 * Which operations are passed on to a related object.
 */
public enum PersistencePolicy {
	ALL, SELECT, INSERT, DELETE
}
