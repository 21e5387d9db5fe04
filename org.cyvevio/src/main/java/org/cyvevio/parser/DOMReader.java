/*
 * Parses an XML file with DOM into a tree of nested readers that answer queries by element name
 * and attribute. explore() parses the file and builds the whole tree eagerly, so it must run
 * before any other method. Each inner reader groups its element children by tag name; the document
 * element's lookups fall back to its children's children when it has none of a name, as the
 * elements of a plugin.xml sit in its extensions.
 */
package org.cyvevio.parser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMReader implements IXMLReader {

	/**
	 * Wraps one DOM element; its child map is filled only by explore(), so a reader that was never
	 * explored reports no children.
	 */
	private class SimpleElementReader implements IXMLReader {

		private final Node childNode;
		/**
		 * child readers grouped by node name
		 */
		private Map<String, List<IXMLReader>> childListMap = new HashMap<String, List<IXMLReader>>();

		private SimpleElementReader parent;

		public SimpleElementReader(Node node) {
			super();
			this.childNode = node;
		}

		@Override
		public void explore() throws Exception {
			// Text, comment and other non-element nodes are skipped; each element child is
			// registered and then explored, so the tree is built depth first.
			NodeList list = this.childNode.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node child = list.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					addChild(child).explore();
				}
			}
		}

		/**
		 * Children with the same tag name share one list in document order; the new reader gets
		 * this one as parent so getLevel can count depth.
		 */
		public SimpleElementReader addChild(Node item) {
			SimpleElementReader res = new SimpleElementReader(item);
			List<IXMLReader> list = childListMap.get(res
					.getNamespaceIdentifier());
			if (list == null) {
				list = new ArrayList<IXMLReader>();
				childListMap.put(res.getNamespaceIdentifier(), list);
			}
			list.add(res);
			res.setParent(this);
			return res;
		}

		@Override
		public String getAttribute(String name) {
			Node res = this.childNode.getAttributes().getNamedItem(name);
			// A missing attribute falls back to the node's own value, which DOM defines as null
			// for elements.
			if (res == null)
				return this.childNode.getNodeValue();
			return res.getNodeValue();
		}

		@Override
		public String toString() {
			return this.childNode.getNodeName() + " - "
					+ this.childNode.getNodeValue();
		}

		@Override
		public IXMLReader[] getChildren(String namespaceIdentifier) {
			List<IXMLReader> res = childListMap.get(namespaceIdentifier);
			List<IXMLReader> mapRes = new ArrayList<IXMLReader>();
			if (res == null && parent == null) {
				// the document element has no children with this name: search its children's.
				// Every match is kept, in document order among the children of one tag; below the
				// document element, and for a name found nowhere, the array is empty, never null.
				for (List<IXMLReader> list : childListMap.values()) {
					for (IXMLReader child : list) {
						IXMLReader[] genRes = child
								.getChildren(namespaceIdentifier);

						if (genRes != null) {
							for (IXMLReader ch : genRes) {
								mapRes.add(ch);
							}

						}

					}

				}

			}
			if (res == null) {
				return mapRes.toArray(new IXMLReader[0]);
			}
			return res.toArray(new IXMLReader[0]);
		}

		@Override
		public String getNamespaceIdentifier() {
			return this.childNode.getNodeName();
		}

		@Override
		public String getValue(String name) {
			Node attribute = this.childNode.getAttributes().getNamedItem(name);
			if (attribute == null)
				return null;
			return attribute.getNodeValue();
		}

		@Override
		public String resolvePath(String attribute) {
			return attribute;
		}

		/**
		 * Counts parent links up to the document element, which has level 0.
		 */
		public int getLevel() {
			if (this.parent == null)
				return 0;
			return 1 + this.parent.getLevel();
		}

		public SimpleElementReader getParent() {
			return parent;
		}

		public void setParent(SimpleElementReader parent) {
			this.parent = parent;
		}

	}

	private String nodeName;
	private SimpleElementReader reader;
	private String filePath;

	public DOMReader(String nodeName, String filePath) {
		super();
		this.nodeName = nodeName;
		this.filePath = filePath;
	}

	@Override
	public void explore() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new File(this.filePath));
		this.reader = new SimpleElementReader(document.getDocumentElement());
		this.reader.explore();
	}

	@Override
	public String getAttribute(String name) {
		return this.reader.getAttribute(name);
	}

	@Override
	public IXMLReader[] getChildren(String name) {
		// A null name selects the element name given to the constructor, which is how
		// AbstractProvider picks root elements.
		if (name == null) {
			name = this.nodeName;
		}
		return this.reader.getChildren(name);
	}

	@Override
	public String getNamespaceIdentifier() {
		return this.reader.getNamespaceIdentifier();
	}

	@Override
	public String getValue(String name) {
		return this.reader.getValue(name);
	}

	@Override
	public String resolvePath(String attribute) {
		return attribute;
	}

}
