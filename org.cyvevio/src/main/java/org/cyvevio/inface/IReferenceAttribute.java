/*
 * Exposes, as a string, the name of the entity an attribute refers to.
 */
package org.cyvevio.inface;

public interface IReferenceAttribute {
	
	String getEntity();

}
