/*
 * Provider of IDataSource items with a default source, plus adding and removing sources by key.
 */
package org.cyvevio.inface;

import org.cyvevio.impl.DataSource;

public interface IDataSourceProvider extends IProvider<IDataSource> {
	IDataSource getDefault();

	void putSource(DataSource ds);

	void removeSource(String key);
}
