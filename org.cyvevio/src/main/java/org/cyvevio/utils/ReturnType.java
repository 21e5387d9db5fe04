/*
 * Kinds of value a result can be returned as: text, bytes or object.
 */
package org.cyvevio.utils;

/**
 *             return type
 */
public enum ReturnType {
	
	STRING,
	BYTE_ARRAY,
	OBJECT

}
