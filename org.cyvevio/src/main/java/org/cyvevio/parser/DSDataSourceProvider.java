/*
 * Builds data sources from XML elements, keeps them by name and tracks the default one; sources
 * may also be added or removed directly.
 */
package org.cyvevio.parser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cyvevio.impl.DataSource;
import org.cyvevio.inface.IDataSource;
import org.cyvevio.inface.IDataSourceProvider;

public class DSDataSourceProvider extends AbstractProvider<IDataSource>
		implements IDataSourceProvider {

	private Map<String, IDataSource> dataSourceMap = new HashMap<String, IDataSource>();

	private DataSource defaultSource;

	public DSDataSourceProvider(IXMLReader... readerArray) {
		super(readerArray);
	}

	@Override
	public IDataSource getItem(String dname) {
		return this.dataSourceMap.get(dname);
	}

	@Override
	public IDataSource getDefault() {
		return this.defaultSource;
	}

	@Override
	public void putSource(DataSource child) {
		// A source with an existing name replaces the old entry; every current source becomes the
		// default, so the last one added wins.
		this.dataSourceMap.put(child.getName(), child);
		if (child.isCurrent()) {
			this.defaultSource = child;
		}

	}

	@Override
	protected void processRoot(IXMLReader element) {
		// Boolean.valueOf gives true only for the text true in any case; a missing attribute
		// yields false.
		String isDefault = element.getAttribute("isDefault");
		DataSource child = null;
		// A connect child takes precedence over connectByFile and only the first match is used; an
		// element with neither adds nothing.
		if (element.getChildren("connect").length > 0) {
			IXMLReader ch = element.getChildren("connect")[0];
			child = new DataSource(ch.getAttribute("dname"),
					ch.getAttribute("url"), ch.getAttribute("user"),
					ch.getAttribute("password"), ch.getAttribute("contextId"),
					Boolean.valueOf(isDefault).booleanValue());
		} else if (element.getChildren("connectByFile").length > 0) {
			IXMLReader[] connectByFile = element
					.getChildren("connectByFile");
			if (connectByFile.length > 0) {
				IXMLReader ch = connectByFile[0];

				try {
					child = new DataSource(ch.resolvePath(ch
							.getAttribute("fileName")));
				} catch (IOException e) {
					// Read failures are rethrown unchecked and stop the whole explore() run.
					throw new RuntimeException(e);
				}
			}
		}

		if (child != null)
			putSource(child);
	}

	@Override
	public void removeSource(String dname) {
		// The default reference is left as is, even when it named the removed source.
		this.dataSourceMap.remove(dname);
	}

}
