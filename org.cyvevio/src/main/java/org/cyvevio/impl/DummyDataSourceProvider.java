/*
 * Holds a single data source and hands it out for every request: getItem ignores the name,
 * putSource replaces the one source, and explore and removeSource do nothing.
 */
package org.cyvevio.impl;

import org.cyvevio.inface.IDataSource;
import org.cyvevio.inface.IDataSourceProvider;

/**
 * Simple data source provider
 */
public class DummyDataSourceProvider implements IDataSourceProvider{

	private IDataSource defaultSource;
	
	
	public DummyDataSourceProvider(IDataSource defaultSource) {
		super();
		this.defaultSource = defaultSource;
	}

	@Override
	public IDataSource getDefault() {
		return defaultSource;
	}

	@Override
	public void putSource(DataSource dataSource) {
		this.defaultSource = dataSource;
	}


	@Override
	public void explore() throws Exception {
	}

	@Override
	public IDataSource getItem(String dname) {
		// Any name, unknown ones included, yields the same source.
		return defaultSource;
	}

	@Override
	public void removeSource(String dname) {
	}
	
}
