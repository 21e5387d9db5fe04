/*
 * A plain set of constants with no behaviour of its own.
 */
package org.cyvevio.utils;

/**
 * 
 *         Logical operators used to join conditions
 * @see Condition
 */
public enum Composer {
    AND, OR, NOT;
}
