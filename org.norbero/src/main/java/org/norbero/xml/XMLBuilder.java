package org.norbero.xml;

/**
 * Builder that {@link IXMLable} objects write their XML into.
 */
public class XMLBuilder {
}
