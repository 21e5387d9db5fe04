/*
 * Lets parsers read Eclipse extension contributions through the IXMLReader interface, as if they
 * were XML. explore must run first: it looks up the extension point and collects every top-level
 * configuration element, which getChildren then hands out. The inner reader wraps deeper elements
 * on demand, and both kinds of reader resolve file names through EclipsePathResolver.
 */
package org.cyvevio.extension;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cyvevio.parser.IXMLReader;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class EclipseExtensionReader implements IXMLReader {
	private IExtensionPoint extensionPoint;
	/**
	 * Filled by explore and never cleared, so calling explore twice lists every element twice.
	 */
	private List<SimpleElementReader> childList = new ArrayList<SimpleElementReader>();
	private final String extensionPointId;

	public EclipseExtensionReader(String extensionPointId) {
		this.extensionPointId = extensionPointId;
	}
	
	@Override
	public void explore() throws Exception {
		extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(extensionPointId);
		// Elements from every plugin that extends this point are flattened into one list, in the
		// order the registry returns them.
		for (IExtension ext : extensionPoint.getExtensions()) {
			for (IConfigurationElement element : ext.getConfigurationElements()) {
				childList.add(new SimpleElementReader(element));
			}
		}
	}

	@Override
	public String getAttribute(String name) {
		// The extension point itself offers no attributes or value here, only its children do, so
		// this and getValue always return null.
		return null;
	}

	// Returns all top-level configuration elements of the extension point, regardless of name
	@Override
	public IXMLReader[] getChildren(String name) {
		return childList.toArray(new IXMLReader[childList.size()]);
	}

	@Override
	public String getNamespaceIdentifier() {
		// Relies on explore having set extensionPoint, which is null until then.
		return extensionPoint.getNamespaceIdentifier();
	}

	@Override
	public String getValue(String name) {
		return null;
	}
	
	private class SimpleElementReader implements IXMLReader {
		private final IConfigurationElement element;

		public SimpleElementReader(IConfigurationElement element) {
			this.element = element;
		}
		
		@Override
		public void explore() throws Exception {
		}
		
		@Override
		public String getAttribute(String name) {
			return element.getAttribute(name);
		}

		@Override
		public IXMLReader[] getChildren(String name) {
			List<SimpleElementReader> childList = new ArrayList<SimpleElementReader>();
			// Only direct children with the given name are wrapped, and an element without such
			// children gives an empty array.
			for (IConfigurationElement child : element.getChildren(name)) {
				childList.add(new SimpleElementReader(child));
			}
			return childList.toArray(new IXMLReader[childList.size()]);
		}

		@Override
		public String getNamespaceIdentifier() {
			return element.getNamespaceIdentifier();
		}

		@Override
		public String getValue(String name) {
			// Returns the element's own text; the name argument plays no part.
			return element.getValue();
		}

		@Override
		public String resolvePath(String fileName) {
			try {
				return EclipsePathResolver.resolvePath(fileName);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}		
	}

	@Override
	public String resolvePath(String fileName) {
		try {
			// An IOException is rethrown unchecked because this method declares no checked
			// exceptions.
			return EclipsePathResolver.resolvePath(fileName);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
