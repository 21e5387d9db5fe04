/*
 * Enum of three constants, EXTERNAL, INTERNAL and INTERNAL_ONLY, with no behavior.
 */
package org.brinetia.common;

public enum ResourceStorage {

	EXTERNAL, INTERNAL, INTERNAL_ONLY;
}
