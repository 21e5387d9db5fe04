/*
 * Base for providers that load items from XML: explore() parses every reader in order, then hands
 * each root element it returns for a null name to the subclass's processRoot.
 */
package org.cyvevio.parser;

import org.cyvevio.inface.IProvider;

public abstract class AbstractProvider<T> implements IProvider<T> {

	protected final IXMLReader[] readerArray;

	public AbstractProvider(IXMLReader... readerArray) {
		super();
		this.readerArray = readerArray;
	}

	protected abstract void processRoot(IXMLReader element);

	@Override
	public void explore() throws Exception {
		for (IXMLReader reader : readerArray) {
			reader.explore();
			for (IXMLReader element : reader.getChildren(null)) {
				processRoot(element);
			}
		}
	}
}
