/*
 * Gives the generic connector a MySQL pooled data source and reads column values as text.
 * createPooledDataSource builds the pool once, from the URL, user and password of the data source,
 * and caches it. copy makes a new connector for another data source.
 */
package org.cyvevio.db.mysql;

import com.mysql.jdbc.jdbc2.optional.MysqlConnectionPoolDataSource;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

import org.cyvevio.impl.ContextConnector;
import org.cyvevio.inface.IContextConnector;
import org.cyvevio.inface.IDataSource;

public class MySQLConnector extends ContextConnector {
	private MysqlConnectionPoolDataSource poolDataSource;

	public MySQLConnector() {
		super();
		// Only the no-argument constructor assigns the context id here.
		contextId = "mysql";
	}

	public MySQLConnector(IDataSource dataSource) throws SQLException {
		super(dataSource);
	}

	@Override
	public ConnectionPoolDataSource createPooledDataSource() throws SQLException {
		// The pool is created on the first call and the same instance is returned afterwards.
		if (poolDataSource == null) {
			poolDataSource = new MysqlConnectionPoolDataSource();
			poolDataSource.setURL(dataSource.getURL());
			poolDataSource.setUser(dataSource.getUser());
			poolDataSource.setPassword(dataSource.getPassword());
		}
		return poolDataSource;
	}

	@Override
	public IContextConnector copy(IDataSource dataSource) throws SQLException {
		return new MySQLConnector(dataSource);
	}

	@Override
	public Object transform(ResultSet rs, String name) throws SQLException, IOException {
		// A SQL NULL stays null. Other bytes are decoded with the platform default charset.
		byte[] bytes = rs.getBytes(name);
		if (bytes == null) {
			return null;
		}
		return new String(bytes);
	}

}
