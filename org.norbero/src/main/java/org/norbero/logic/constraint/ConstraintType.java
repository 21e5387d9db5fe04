/*
 * Comparison kinds for constraints, parsed from operator symbols.
 */
package org.norbero.logic.constraint;

import java.text.MessageFormat;

public enum ConstraintType {
	EQUAL, MORE_OR_EQUAL, LESS_OR_EQUAL, NOT_EQUAL, LESS, MORE;

	public static ConstraintType fromString(final String str) {
		if (str.equals("="))
			return EQUAL;
		if (str.equals(">="))
			return MORE_OR_EQUAL;
		if (str.equals("<="))
			return LESS_OR_EQUAL;
		if (str.equals("!="))
			return NOT_EQUAL;
		if (str.equals("<"))
			return LESS;
		if (str.equals(">"))
			return MORE;

		// Matching is exact, so padded input such as " >" ends up here; a null str throws
		// NullPointerException at the first equals.
		throw new RuntimeException(
				MessageFormat.format("Not found equals with {0}", str));
	}
}
