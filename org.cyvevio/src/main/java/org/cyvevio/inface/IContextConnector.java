/*
 * Connection source bound to a context id and an IDataSource. It hands out JDBC connections and
 * takes them back, reports whether it supports pagination, and converts a labelled ResultSet value
 * into the type that transformTo reports.
 */
package org.cyvevio.inface;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.cyvevio.utils.ReturnType;

public interface IContextConnector {
	String getContextId();

	Connection getConnection() throws SQLException;

	boolean isSupportPagination();

	Object transform(ResultSet result, String label) throws SQLException, IOException;

	ReturnType transformTo();

	IDataSource getDataSource();

	void setDataSource(IDataSource dataSource);

	void recycleConnection(Connection conn);

	IContextConnector copy(IDataSource dataSource) throws SQLException;

	void close();

	void setPassword(String password);
}
