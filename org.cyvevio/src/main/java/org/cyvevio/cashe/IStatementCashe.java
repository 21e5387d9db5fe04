/*
 * Contract for per-connection statement caches: getStatement supplies a statement for a snip,
 * useStatement marks it as used, and freeStatement releases it.
 */
package org.cyvevio.cashe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.cyvevio.impl.Snip;

public interface IStatementCashe {
    public void useStatement(Snip snip);

    public PreparedStatement getStatement(Connection conn, Snip snip) throws SQLException;

    public void freeStatement(Snip snip);
}
