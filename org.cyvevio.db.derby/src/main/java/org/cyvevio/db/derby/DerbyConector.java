/*
 * Supplies the Derby connection for the framework by building one embedded Derby connection-pool
 * data source from the configured data source's URL, user and password. The pool is created lazily
 * and then reused. readTypeInfoMap reads the driver's type metadata through that pool, so it needs
 * createPooledDataSource to have run first. copy gives a fresh connector bound to another data
 * source.
 */
package org.cyvevio.db.derby;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

import org.apache.derby.jdbc.EmbeddedConnectionPoolDataSource;
import org.cyvevio.impl.ContextConnector;
import org.cyvevio.inface.IContextConnector;
import org.cyvevio.inface.IDataSource;
import org.cyvevio.meta.DataTypeInfo;

public class DerbyConector extends ContextConnector {

	EmbeddedConnectionPoolDataSource poolDataSource;

	public DerbyConector() {
		super();
		this.contextId = "derby";
	}

	public DerbyConector(IDataSource dataSource) throws SQLException {
		super(dataSource);
	}

	public boolean isSupportPagination() {
		return true;
	}

	@Override
	public ConnectionPoolDataSource createPooledDataSource() throws SQLException {
		// The pool is built only on the first call; later calls return the same instance even if
		// the data source values have changed since.
		if (poolDataSource == null) {
			poolDataSource = new EmbeddedConnectionPoolDataSource();
			poolDataSource.setDatabaseName(dataSource.getURL());
			poolDataSource.setUser(dataSource.getUser());
			poolDataSource.setPassword(dataSource.getPassword());
		}
		return poolDataSource;
	}

	@Override
	public void readTypeInfoMap() throws SQLException {
		// poolDataSource stays null until createPooledDataSource has run, so calling this method
		// earlier fails here.
		Connection con = poolDataSource.getConnection();
		DataTypeInfo dtype;
		ResultSet rs = con.getMetaData().getTypeInfo();
		try {
			while (rs.next()) {
				dtype = new DataTypeInfo(rs);
				// Each supported type is printed to standard output, not stored.
				System.out.print(dtype.toXML() + "--:" + dtype.literalPrefix + "--: " + dtype.literalSuffix);
			}
		} finally {
			rs.close();
		}
	}

	@Override
	public IContextConnector copy(IDataSource dataSource) throws SQLException {
		return new DerbyConector(dataSource);
	}
}
