/*
 * Adds nothing to LocalizedName except its own serialization version number.
 */
package org.norbero.locale;

public class LocalizedText extends LocalizedName {
	private static final long serialVersionUID = 8498306436437689388L;

}
