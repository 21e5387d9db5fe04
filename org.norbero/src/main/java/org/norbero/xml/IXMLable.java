/*
 * Types that render themselves as XML, optionally through a given XMLBuilder.
 */
package org.norbero.xml;

public interface IXMLable {
	public String toXML();
	public String toXML(XMLBuilder builder);
}
