/*
 * The pool state is the pooled list, the free list and the use count. These are read and changed
 * only inside methods synchronized on the connector, so getConnection waits on that monitor and
 * recycleConnection and close wake it. A connection leaves through getConnection and returns
 * through recycleConnection. close drops all connections, and setPassword calls it after handing
 * the new password to the data source. Subclasses supply the pooled data source and may override
 * the result transforms, which by default read each column as a string.
 */
package org.cyvevio.impl;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

import org.cyvevio.exception.TimeoutException;
import org.cyvevio.inface.IContextConnector;
import org.cyvevio.inface.IDataSource;
import org.cyvevio.utils.CommonProperties;
import org.cyvevio.utils.ReturnType;

/**
 * Base of the database connectors. It keeps a pool of at most connectionPoolSize connections taken
 * from the subclass's pooled data source; a caller waits up to waitConnectionTimeout seconds for a
 * free one. Connections are handed out with auto-commit off, since SnipManager commits and rolls
 * back itself.
 */
public abstract class ContextConnector implements IContextConnector {

	protected String contextId;
	protected IDataSource dataSource;

	/**
	 * Kept so that close can close every pooled connection opened, whether it is in use or free.
	 */
	private final List<PooledConnection> pooledList = new ArrayList<PooledConnection>();
	private final LinkedList<Connection> freeList = new LinkedList<Connection>();
	private int usedCount = 0;

	public ContextConnector() {
	}

	public ContextConnector(IDataSource dataSource) throws SQLException {
		this.dataSource = dataSource;
		this.contextId = dataSource.getContextId();
	}

	public abstract ConnectionPoolDataSource createPooledDataSource() throws SQLException;

	/**
	 * Reads the type information of the database; nothing by default.
	 */
	public void readTypeInfoMap() throws SQLException {
	}

	@Override
	public synchronized Connection getConnection() throws SQLException {
		// The deadline is fixed once, so wakeups that find the pool still full only use up the
		// time left. With a timeout of 0, a full pool throws at once.
		long end = System.currentTimeMillis() + CommonProperties.getWaitConnectionTimeout() * 1000L;
		while (freeList.isEmpty() && usedCount >= CommonProperties.getConnectionPoolSize()) {
			long wait = end - System.currentTimeMillis();
			if (wait <= 0) {
				throw new TimeoutException();
			}
			try {
				wait(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new TimeoutException();
			}
		}
		Connection connection = freeList.poll();
		if (connection == null) {
			// A new pooled connection is opened only when none is free and fewer than the pool
			// size are in use.
			PooledConnection pooled = createPooledDataSource().getPooledConnection();
			pooledList.add(pooled);
			connection = pooled.getConnection();
		}
		connection.setAutoCommit(false);
		usedCount++;
		return connection;
	}

	@Override
	public synchronized void recycleConnection(Connection connection) {
		// A null, or a return when none is counted as in use, is ignored, so usedCount never drops
		// below zero.
		if (connection != null && usedCount > 0) {
			usedCount--;
			freeList.add(connection);
			notifyAll();
		}
	}

	@Override
	public synchronized void close() {
		for (PooledConnection pooled : pooledList) {
			try {
				pooled.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		pooledList.clear();
		freeList.clear();
		usedCount = 0;
		notifyAll();
	}

	@Override
	public void setPassword(String password) {
		dataSource.setPassword(password);
		close();
	}

	@Override
	public boolean isSupportPagination() {
		return false;
	}

	@Override
	public Object transform(ResultSet result, String label) throws SQLException, IOException {
		return result.getString(label);
	}

	@Override
	public ReturnType transformTo() {
		return ReturnType.STRING;
	}

	@Override
	public String getContextId() {
		return contextId;
	}

	@Override
	public IDataSource getDataSource() {
		return dataSource;
	}

	@Override
	public void setDataSource(IDataSource dataSource) {
		this.dataSource = dataSource;
	}
}
