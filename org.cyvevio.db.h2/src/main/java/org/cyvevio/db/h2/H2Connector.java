/*
 * Supplies H2 connections for the framework through H2's own pooled data source, built from the
 * configured data source's URL, user and password. H2 pages on the database side (LIMIT/OFFSET
 * from H2SnipBuilder), so client-side paging is off.
 */
package org.cyvevio.db.h2;

import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

import org.cyvevio.impl.ContextConnector;
import org.cyvevio.inface.IContextConnector;
import org.cyvevio.inface.IDataSource;
import org.h2.jdbcx.JdbcDataSource;

public class H2Connector extends ContextConnector {

	public H2Connector() {
		super();
		this.contextId = "h2";
	}

	public H2Connector(IDataSource dataSource) throws SQLException {
		super(dataSource);
	}

	@Override
	public boolean isSupportPagination() {
		return true;
	}

	@Override
	public ConnectionPoolDataSource createPooledDataSource() throws SQLException {
		JdbcDataSource poolDataSource = new JdbcDataSource();
		poolDataSource.setURL(dataSource.getURL());
		poolDataSource.setUser(dataSource.getUser());
		poolDataSource.setPassword(dataSource.getPassword());
		return poolDataSource;
	}

	@Override
	public IContextConnector copy(IDataSource dataSource) throws SQLException {
		return new H2Connector(dataSource);
	}
}
