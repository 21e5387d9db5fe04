/*
 * Caches nothing: getStatement prepares a new statement from the snip's query on every call, and
 * use and free do nothing, so nothing here closes statements.
 */
package org.cyvevio.cashe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.cyvevio.impl.Snip;

public class DummyStatementCashe implements IStatementCashe {

	public synchronized void useStatement(Snip snip) {
	}

	public synchronized PreparedStatement getStatement(Connection conn, Snip snip)
			throws SQLException {
		return conn.prepareStatement(snip.query);
	}

	public synchronized void freeStatement(Snip snip) {
	}

}
