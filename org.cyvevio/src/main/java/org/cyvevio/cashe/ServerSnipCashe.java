/*
 * A static registry that maps each connection to its own ConnectionSnipCashe, created lazily on
 * the first getStatement with the configured size and time to live. Every method is synchronized
 * on the class, which guards the plain HashMap. freeStatement on an unknown connection does
 * nothing, and recycleConnection drops the connection's cache so the next request builds a new
 * one.
 */
package org.cyvevio.cashe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.cyvevio.impl.Snip;
import org.cyvevio.utils.CommonProperties;

public final class ServerSnipCashe {
	
	private static final Map<Connection, IStatementCashe> connectionMap =
			new HashMap<Connection, IStatementCashe>();
	
	private ServerSnipCashe(){
	}
	
    public static synchronized PreparedStatement getStatement(Connection conn, Snip snip)
            throws SQLException {
        IStatementCashe connectionSnipCashe = connectionMap.get(conn);
        if (connectionSnipCashe == null) {
            connectionSnipCashe = new ConnectionSnipCashe(CommonProperties.getCasheSize(),CommonProperties.getTimeToLive());
            connectionMap.put(conn, connectionSnipCashe);
        }
        return connectionSnipCashe.getStatement(conn, snip);
    }

    public static synchronized void freeStatement(Connection conn, Snip snip){
        IStatementCashe cashe = connectionMap.get(conn);
        if (cashe != null) {
            cashe.freeStatement(snip);
        }
    }

    public static synchronized void recycleConnection(Connection conn) {
        connectionMap.remove(conn);
    }

}
