/*
 * SQL clause keywords that apply to a single attribute, with toString rendering the clause text.
 */
package org.cyvevio.utils;

/**
 * 
 *         Method to be used for <code>DataSnip</code> attributes
 * 
 */

public enum Aggregate {
    GROUP_BY, HAVING, IN, NOT_IN;

    /**
     * A null enum gives an empty string. For example, IN with the attribute "a, b" gives "IN( a, b
     * )".
     */
    public static String toString(final Aggregate aggregate,
	    final String attribute) {
	if (aggregate == null)
	    return "";
	switch (aggregate) {
	case GROUP_BY:
	    return new StringBuilder("GROUP BY ").append(attribute).toString();
	case HAVING:
	    return new StringBuilder("HAVING ").append(attribute).toString();
	case IN:
	    return new StringBuilder("IN( ").append(attribute).append(" )")
		    .toString();
	case NOT_IN:
	    return new StringBuilder("NOT IN( ").append(attribute).append(
		    " )").toString();
	default:
	    return "";
	}
    }
}
