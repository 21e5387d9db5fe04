package org.cyvevio.impl;

import org.cyvevio.inface.IDataSource;
import org.cyvevio.inface.IDataSourceProvider;

/**
 * Simple data source provider
 */
public class DummyDataSourceProvider implements IDataSourceProvider{

	private IDataSource defaultSoure;
	
	
	public DummyDataSourceProvider(IDataSource defaultSoure) {
		super();
		this.defaultSoure = defaultSoure;
	}

	@Override
	public IDataSource getDefault() {
		return defaultSoure;
	}

	@Override
	public void putSource(DataSource dataSource) {
		this.defaultSoure = dataSource;
	}


	@Override
	public void explore() throws Exception {
	}

	@Override
	public IDataSource getItem(String dname) {
		return defaultSoure;
	}

	@Override
	public void removeSource(String dname) {
	}
	
}
