/*
 * Opens DB2 connections through DriverManager, using the URL, user and password of the data source
 * given to the constructor. The DB2 JDBC driver class is loaded first. Each connection comes back
 * with auto-commit off, so callers must commit or roll back themselves. Column values are read as
 * plain objects by name, and copy builds a fresh connector bound to another data source.
 */
package org.cyvevio.db.db2;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

import org.cyvevio.impl.ContextConnector;
import org.cyvevio.inface.IContextConnector;
import org.cyvevio.inface.IDataSource;
import org.cyvevio.utils.ReturnType;

public class DB2Connector extends ContextConnector {

	public DB2Connector() {
		super();
		this.contextId = "db2";
	}

	/**
	 * The driver class is loaded by name so DriverManager can find it; if the class is absent, the
	 * stack trace is printed and construction still completes.
	 */
	public DB2Connector(IDataSource source) throws SQLException {
		super(source);
		try {
			Class.forName("com.ibm.db2.jcc.DB2Driver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isSupportPagination() {
		return true;
	}

	@Override
	public ConnectionPoolDataSource createPooledDataSource() throws SQLException {
		return null;
	}

	@Override
	public synchronized Connection getConnection() throws SQLException {
		Connection conn = DriverManager.getConnection(getDataSource().getURL(), getDataSource().getUser(),
				getDataSource().getPassword());
		conn.setAutoCommit(false);
		return conn;
	}

	@Override
	public void recycleConnection(Connection connection) {

	}

	@Override
	public Object transform(ResultSet rs, String column) throws SQLException, IOException {
		return rs.getObject(column);
	}

	@Override
	public ReturnType transformTo() {
		return ReturnType.OBJECT;
	}

	@Override
	public IContextConnector copy(IDataSource source) throws SQLException {
		return new DB2Connector(source);
	}

}
