/*
 * Abstracts one XML element for the parser, offering lookup of child elements by tag and of
 * attributes by name.
 */
package org.cyvevio.parser;

/**
 * 
 *
 *         Interface that should be provided to implement any XML reader.
 * 
 */
public interface IXMLReader {

	public IXMLReader[] getChildren(String name);

	public String getAttribute(String name);

	public String getValue(String name);

	public String getNamespaceIdentifier();

	public void explore() throws Exception;

	public String resolvePath(String value);
}
