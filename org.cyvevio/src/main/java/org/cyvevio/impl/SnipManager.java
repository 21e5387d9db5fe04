/*
 * Runs snips against a JDBC connection taken from the connector, and keeps one connection open
 * between calls while a transaction goes on. execute first uses the stored transaction id and the
 * commit request to decide whether to commit or roll back earlier work, then dispatches by snip
 * type. SELECT and GROUP go through a recursive retrieve that fills each snip's data with result
 * rows and feeds parent rows to children; FUNCTION yields a single number; other types run as
 * updates, batched when there are several rows. Every commit or rollback hands the connection back
 * to the connector and to ServerSnipCashe and clears the transaction state; the metadata methods
 * use a connection of their own.
 */
package org.cyvevio.impl;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import org.cyvevio.cashe.ServerSnipCashe;
import org.cyvevio.exception.SnipManagerException;
import org.cyvevio.inface.IContextConnector;
import org.cyvevio.inface.IDataSource;
import org.cyvevio.inface.ISnipManager;
import org.cyvevio.meta.Column;
import org.cyvevio.utils.CommonProperties;
import org.cyvevio.utils.LangUtils;
import org.cyvevio.utils.SnipType;

/**
 * Default Sql data snip manager
 *
 */
public class SnipManager implements ISnipManager {

    private IContextConnector connector;
    /**
     * URL of the data source at construction, used as a prefix in logs and error messages.
     */
    private String name;

    /**
     * Stays open between execute calls only while a transaction goes on; null means the next
     * execute fetches a new one.
     */
    private Connection connection = null;

    /**
     * Set by beginTransaction; execute compares each snip's transaction id with it to decide
     * whether the open connection belongs to the same work.
     */
    private String transactionId = null;
    /**
     * Set by requestCommit; the next execute commits pending work first, and commitInt, commit and
     * rollback each clear it.
     */
    private boolean requestedCommit = false;

    public SnipManager(IContextConnector conn) {
        this.connector = conn;
        this.name = conn.getDataSource().getURL();
    }


    /**
     * Logs at FINER level, so the output shows only when the logger is set that low.
     */
    private void logFine(Snip snip) {
        Logger.getLogger(getClass().getName()).finer(new StringBuilder(String.valueOf(name)).append("  --  ").append(snip.toString()).toString());
    }


    /**
     * Writes the current transaction id and the full exception trace at SEVERE.
     */
    private void logError(Snip snip, Exception ex) {
        Logger.getLogger(getClass().getName()).severe(new StringBuilder("Transaction: ").append(transactionId).append(" --  ").append(LangUtils.buildErrorTrace(ex)).toString());
    }

    @Override
    public Date getCurrentDate() {
        return new Date();
    }

    @Override
    public IDataSource getDataSource() {
        return this.connector.getDataSource();
    }

    @Override
    public Snip retrieve(Snip snip) throws SnipManagerException {
        // The connector sets the return type before execution; afterwards the same snip holds the
        // result in its data.
        snip.setReturnType(this.connector.transformTo());
        execute(snip);
        return snip;
    }

    @Override
    public void requestExecute(Snip snip) {
    }

    @Override
    public Snip retrieveExecute(String snipId) {
        // Returns null for any id.
        return null;
    }

    /**
     * synchronized, so execute calls run one at a time against the shared connection and
     * transaction fields.
     */
    @Override
    public synchronized void execute(Snip snip) {
        try {
            if (connection != null) {
                // A pending commit request commits the earlier work before this snip; commitInt
                // also clears transactionId and the connection, so the snip then runs on a new
                // connection.
                if (requestedCommit) {
                    commitInt();
                } else {
                    // Open work from another transaction, or from none, is rolled back before this
                    // snip runs. Example: after beginTransaction("A"), snips carrying "A" keep
                    // using the same connection, while a snip carrying "B" or no id discards it.
                    if (snip.getTransactionId() == null || !snip.getTransactionId().equals(transactionId)) {
                        rollback();
                    }
                }
            }
            // a transaction goes on with its own connection
            if (connection == null) {
                connection = connector.getConnection();
            }
            executeInt(snip);
            // Without a transaction id the snip is committed at once; with one, the connection
            // stays open for the next snip of that transaction unless a commit was requested.
            if (snip.getTransactionId() == null || requestedCommit) {
                commitInt();
            }

        } catch (SnipManagerException e) {
            rollback();
            throw e;
        } catch (SQLException e) {
            // The work is rolled back, logged and wrapped with the source name and the snip.
            rollback();
            logError(snip, e);
            throw new SnipManagerException(new StringBuilder(String.valueOf(name)).append(" - ").append(snip).toString(), e);
        }
    }

    @Override
    public void beginTransaction(String transactionId) {
        // Only records the id; no connection is opened until the next execute.
        this.transactionId = transactionId;
    }

    /**
     * Commits the open connection, gives it back to both the connector and ServerSnipCashe, and
     * clears all transaction state; callers must make sure connection is not null. If the commit
     * fails a rollback is tried, whose own failure propagates; otherwise the commit error is
     * wrapped.
     */
    private void commitInt() {
        try {
            connection.commit();
            connector.recycleConnection(connection);
            ServerSnipCashe.recycleConnection(connection);
            connection = null;
            transactionId = null;
            requestedCommit = false;
        } catch (SQLException e) {
            try {
                rollback();
            } catch (SnipManagerException e1) {
                throw e1;
            }
            throw new SnipManagerException(this.name, e);
        }
    }

    @Override
    public void commit() {
        if (connection != null) {
            commitInt();
        }
        // The state is cleared even when no connection was open.
        transactionId = null;
        requestedCommit = false;
    }

    @Override
    public void requestCommit() {
        // Takes effect at the next execute, before that snip runs; nothing is committed here.
        this.requestedCommit = true;
    }

    @Override
    public void rollback() {
        // Clears connection, transaction id and commit request whether or not a connection was
        // open, so execute can call it freely before new work.
        try {
            if (connection != null) {
                this.connection.rollback();
                this.connector.recycleConnection(connection);
                ServerSnipCashe.recycleConnection(connection);

            }
            connection = null;
            transactionId = null;
            requestedCommit = false;
        } catch (SQLException e) {
            throw new SnipManagerException(new StringBuilder(String.valueOf(name)).append("\n").toString(), e);
        }

    }


    private void executeInt(Snip snip) {

        try {
            // SELECT and GROUP fill data with rows, FUNCTION replaces data with one number, and
            // every other type runs as an update.
            if (snip.type.equals(SnipType.SELECT) || snip.type.equals(SnipType.GROUP)) {
                retrieve(null, snip);
            } else {
                if (snip.type.equals(SnipType.FUNCTION)) {
                    executeCount(snip);
                } else {
                    executeSimple(null, snip);
                }
            }

        } catch (SnipManagerException e) {
            logError(snip, e);
            throw e;
        } catch (SQLException e) {
            logError(snip, e);
            throw new SnipManagerException(new StringBuilder(String.valueOf(name)).append(" - ").append(snip).toString(), e);
        }

    }

    /**
     * Runs the update over all parameter rows, then each child snip with its own data, and frees
     * the statement in every case.
     */
    private void executeSimple(Snip parent, Snip snip) {
        PreparedStatement prepare = null;
        try {
            try {
                prepare = ServerSnipCashe.getStatement(connection, snip);
                // Batching needs at least two rows and driver support; a single row, no data or no
                // support falls to executeEach. Example: 3 rows with batch support go through
                // executeBatch, 1 row does not.
                if (snip.getData() != null && snip.getData().length >= 2 && connection.getMetaData().supportsBatchUpdates()) {
                    executeBatch(snip.getData(), snip.paramTypeArray, prepare, CommonProperties.getBatchSize());
                } else {
                    executeEach(snip.getData(), snip.paramTypeArray, prepare);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new SnipManagerException(new StringBuilder(String.valueOf(name)).append("\n").append(snip).toString(), e);
            }
            if (snip.getFetch() != null) {
                for (Snip child : snip.getFetch()) {
                    try {
                        // For CREATE the created row is committed before each child, so children
                        // run against a committed parent.
                        if (snip.type.equals(SnipType.CREATE)) {
                            // commit the created object before executing dependent snips
                            connection.commit();
                        }
                        // Children go through executeInt, so a SELECT child is read with no parent
                        // and a FUNCTION child is counted.
                        executeInt(child);
                    } catch (Exception e) {
                        throw new SnipManagerException(new StringBuilder(String.valueOf(name)).append("\n").append(snip).toString(), e);
                    }
                }
            }
        } finally {
            // Runs even when the update or a child fails.
            ServerSnipCashe.freeStatement(connection, snip);
        }
    }

    /**
     * Uses only the first parameter row. A query yields the first column of its first row, an
     * update yields its update count; either way the snip's data becomes a single row holding one
     * BigDecimal.
     */
    private void executeCount(Snip snip) throws SQLException {
        PreparedStatement prepare = null;
        try {
            prepare = ServerSnipCashe.getStatement(connection, snip);

            initParams(prepare, snip.getData(), snip.paramTypeArray, 0);
            BigDecimal result = BigDecimal.ZERO;

            if (prepare.execute()) {
                try (ResultSet rs = prepare.getResultSet()) {
                    // an aggregate of no rows is null and adds nothing
                    if (rs.next() && rs.getBigDecimal(1) != null) {
                        result = result.add(rs.getBigDecimal(1));
                    }
                }
            } else {
                result = result.add(new BigDecimal(prepare.getUpdateCount()));
            }
            // The parameter rows are replaced by the result, so callers read the number from
            // getData()[0][0].
            snip.setData(new Object[][]{new BigDecimal[]{result}});

        } finally {
            ServerSnipCashe.freeStatement(connection, snip);
        }
    }

    /**
     * Adds rows to the batch in slices of batchSize and sends each slice. Example: 5 rows with
     * batchSize 2 give slices 0–1, 2–3 and 4, so three executeBatch calls; stopRow is capped at
     * data.length for the last slice.
     */
    private void executeBatch(Object[][] data, int[] paramTypeArray, PreparedStatement prepare,
                              int batchSize) throws SQLException {
        int startRow = 0;
        int stopRow = data.length >= batchSize ? batchSize : data.length;
        do {
            for (int row = startRow; row < stopRow; row++) {//Each row in data
                initParams(prepare, data, paramTypeArray, row);
                prepare.addBatch();
            }
            prepare.executeBatch();
            // Clearing keeps the rows of a sent slice out of the next one.
            prepare.clearBatch();
            startRow = stopRow;
            stopRow += batchSize;
            if (stopRow > data.length) {
                stopRow = data.length;
            }
        } while (startRow < data.length);
    }

    /**
     * The do-while runs at least once, so with null data the statement executes once with no
     * parameters bound.
     */
    private void executeEach(Object[][] data, int[] paramTypeArray, PreparedStatement prepare) throws SQLException {
        int row = 0;
        do {
            // a row of nulls only (an unfilled template) is skipped
            if (!(data != null && data[row] != null && data[row].length != 0 && Arrays.stream(data[row]).allMatch(Objects::isNull))) {
                initParams(prepare, data, paramTypeArray, row);
                prepare.executeUpdate();
            }
            row++;
        } while (data != null && row < data.length);
    }

    /**
     * Fills the snip's data with result rows, then walks the children with this snip as parent, so
     * children see the rows just read. A snip without a query keeps its data and still passes it
     * to its children.
     */
    private void retrieve(Snip parent, Snip snip) {
        if (snip.query != null) {
            Collection<Object[]> collection = new ArrayList<>();
            PreparedStatement prepare = null;
            try {
                prepare = ServerSnipCashe.getStatement(connection, snip);

                // Child mode: the query runs once per parent row with that row's value at
                // parentIndex as the only parameter, and all results go into one list. Example:
                // parent rows [7, "a"] and [9, "b"] with parentIndex 0 run the query with 7 and
                // then with 9.
                if (snip.parentIndex >= 0 && parent != null && parent.getData() != null) {
                    for (Object[] array : parent.getData()) {
                        retrieveInternal(snip, new Object[][]{{array[snip.parentIndex]}}, collection, prepare);
                    }
                } else {
                    retrieveInternal(snip, snip.getData(), collection, prepare);
                }

            } catch (Exception e) {
                e.printStackTrace();
                throw new SnipManagerException(new StringBuilder(String.valueOf(name)).append("\n").append(snip).toString(), e);
            } finally {
                ServerSnipCashe.freeStatement(connection, snip);
            }
            // Setting data here, before the children run, is what gives them this snip's rows as
            // their parents.
            snip.setData(collection.toArray(new Object[collection.size()][0]));
        }

        if (snip.getFetch() != null) {
            for (Snip child : snip.getFetch()) {
                retrieve(snip, child);
            }
        }
    }

    private void retrieveInternal(Snip snip, Object[][] data, Collection<Object[]> collection,
                                  PreparedStatement prepare) throws SQLException, IOException {
        if (snip.query == null) {
            return;
        }
        ResultSet rs = null;
        try {
            // Only row 0 of data is bound; further rows are not used for queries.
            initParams(prepare, data, snip.paramTypeArray, 0);
            prepare.setFetchSize(snip.fetchSize);
            if (prepare.execute()) {
                rs = prepare.getResultSet();
                // When the connector cannot page in SQL and a page size is set, rows are skipped
                // and limited here; otherwise every row returned is kept.
                if (!connector.isSupportPagination() && snip.fetchSize != 0) {
                    customPartFetch(snip, rs, collection);
                } else {
                    fullFetch(snip, rs, collection);
                }
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Binds one row to the statement's 1-based parameters. Values beyond the statement's parameter
     * count are ignored, and nulls use the matching entry of paramTypeArray, or 0 when there is
     * none. Any failure, a missing type entry included, becomes a SnipManagerException naming the
     * row and the index.
     */
    private void initParams(PreparedStatement prepare, Object[][] data, int[] paramTypeArray, int row) throws SQLException {
        if (data == null || data.length <= 0 || data[row] == null) {
            return;
        }
        int length = Math.min(data[row].length, prepare.getParameterMetaData().getParameterCount());
        for (int index = 0; index < length; index++) {
            try {
                if (data[row][index] == null) {
                    prepare.setNull(index + 1, paramTypeArray == null || paramTypeArray.length == 0 ? 0 : paramTypeArray[index]);
                } else {
                    prepare.setObject(index + 1, data[row][index]);
                }
            } catch (Exception e) {
                throw new SnipManagerException(new StringBuilder("***Error by insert params : ").append(name).append("\n").append(Arrays.toString(data[row]))
                        .append("\nattribute index : ").append(data[row][index]).append("  -  ").append(index)
                        .append("\nJDBC message: ").append(e.getMessage()).append("\n").toString());
            }

        }
    }


    private void fullFetch(Snip snip, ResultSet rs, Collection<Object[]> collection) throws SQLException, IOException {
        // Columns beyond either the result set or the fields list are dropped; each value is
        // converted by the connector using the field name at the same position.
        int columnCount = Math.min(rs.getMetaData().getColumnCount(), snip.fields.length);
        while (rs.next()) {
            Object[] array = new Object[columnCount];
            for (int column = 0; column < columnCount; column++) {
                array[column] = connector.transform(rs, snip.fields[column]);
            }
            collection.add(array);
        }
    }

    /**
     * Skips rows up to fromRow (row numbers start at 1) and keeps at most fetchSize rows. Example:
     * fromRow 10 and fetchSize 5 keep rows 11 to 15 and then stop reading.
     */
    private void customPartFetch(Snip snip, ResultSet rs, Collection<Object[]> collection) throws SQLException, IOException {
        int count = 0;
        int columnCount = Math.min(rs.getMetaData().getColumnCount(), snip.fields.length);
        rs.setFetchSize(snip.fetchSize);
        while (rs.next()) {
            if (rs.getRow() <= snip.fromRow) {
                continue;
            }
            Object[] array = new Object[columnCount];
            for (int column = 0; column < columnCount; column++) {
                array[column] = connector.transform(rs, snip.fields[column]);
            }
            collection.add(array);
            count++;
            if (count >= snip.fetchSize) {
                break;
            }
        }
    }

    @Override
    public boolean isTableExists(String schemaName, String tableName) throws SnipManagerException {
        // Uses a connection of its own from the connector, so the connection held by execute is
        // left untouched; the table exists when the metadata lookup for type TABLE returns any
        // row.
        Connection conn = null;
        ResultSet set = null;
        boolean result = false;
        try {
            conn = this.connector.getConnection();
            set = conn.getMetaData().getTables(null, schemaName, tableName, new String[]{"TABLE"});
            try {
                if (set != null) {
                    result = set.next();
                }
            } finally {
                if (set != null) {
                    set.close();
                }
            }
            // The commit ends whatever the metadata read opened before the connection goes back to
            // the connector.
            conn.commit();
            connector.recycleConnection(conn);
        } catch (Exception e) {
            logError(null, e);
            // On failure the connection is rolled back; a failing rollback is reported in place of
            // the original error.
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    throw new SnipManagerException(this.name, e1);
                }
            }
            e.printStackTrace();
            throw new SnipManagerException(new StringBuilder(String.valueOf(this.name)).append(" - table - ").append(tableName).toString(), e);
        }
        return result;
    }

    @Override
    public Map<String, Column> getCurrentColumns(String schemaName, String tableName) throws SnipManagerException {
        Connection conn = null;
        Map<String, Column> result = new HashMap<String, Column>();
        try {
            conn = this.connector.getConnection();
            List<String> primaryKeys = getPrimaryKeysInt(conn, schemaName, tableName);
            ResultSet rs = conn.getMetaData().getColumns(null, schemaName, tableName, null);
            try {
                while (rs.next()) {
                    Column column = getColumn(rs, primaryKeys);
                    result.put(column.name.toLowerCase(), column);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
            conn.commit();
            connector.recycleConnection(conn);
        } catch (Exception e) {
            logError(null, e);
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    throw new SnipManagerException(this.name, e1);
                }
            }
            throw new SnipManagerException(this.name, e);
        }
        return result;
    }

    /**
     * Collects key column names in the order the driver returns them.
     */
    private List<String> getPrimaryKeysInt(Connection conn, String schemaName, String tableName) throws SQLException {
        List<String> primaryKeys = new ArrayList<String>();
        ResultSet keysSet = conn.getMetaData().getPrimaryKeys(null, schemaName, tableName);
        try {
            while (keysSet.next()) {
                primaryKeys.add(keysSet.getString("COLUMN_NAME"));
            }
        } finally {
            keysSet.close();
        }
        return primaryKeys;
    }

    private Column getColumn(ResultSet rs, List<String> primaryKeys) throws SQLException {
        // The last argument is the column's position in the key list, or -1 when it is not part of
        // the key; size, digits and nullability are passed as the driver's strings.
        return new Column(rs.getString("COLUMN_NAME"),
                rs.getString("TYPE_NAME"),
                rs.getString("REMARKS"),
                rs.getString("COLUMN_SIZE"),
                rs.getString("DECIMAL_DIGITS"),
                rs.getString("NULLABLE"),
                rs.getInt("ORDINAL_POSITION"),
                primaryKeys.indexOf(rs.getString("COLUMN_NAME")));

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void close() {
        // Only the connector is closed; the connection field here is not committed, rolled back or
        // cleared.
        connector.close();
    }

    @Override
    public void setPassword(String password) {
        this.connector.setPassword(password);
    }
}
