/*
 * Keeps prepared statements for one connection, one per snip, and closes them once they age out or
 * the cache grows too large. statementMap holds the statements, delayQueue lists their timestamps
 * with the oldest use first, and delayMap finds a snip's entry in that list, so all three must
 * change together. getStatement evicts first, then reuses an open statement or prepares a new one;
 * freeStatement closes a statement only in some cases. Public methods are synchronized so the
 * three collections change under one lock.
 */
package org.cyvevio.cashe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.cyvevio.exception.SnipCasheException;
import org.cyvevio.impl.Snip;
import org.cyvevio.utils.SnipType;

public class ConnectionSnipCashe implements IStatementCashe {
	protected Map<Snip, PreparedStatement> statementMap = new HashMap<Snip, PreparedStatement>();
    /**
     * Stays ordered by last use because each use removes the snip's entry and appends a fresh one
     * at the end.
     */
    protected List<DelayedObject<Snip>> delayQueue = new ArrayList<DelayedObject<Snip>>();
    protected Map<Snip, DelayedObject<Snip>> delayMap = new HashMap<Snip, DelayedObject<Snip>>();

    private int casheSize;
    private long timeToLive;

    public ConnectionSnipCashe(int casheSize, long timeToLive) {
        this.casheSize = casheSize;
        this.timeToLive = timeToLive;
    }

    @Override
    public synchronized void useStatement(Snip snip) {
        // Moving the entry to the end resets its age and keeps the head of the list the oldest.
        DelayedObject<Snip> delayedObject = delayMap.remove(snip);
        if (delayedObject != null) {
            delayQueue.remove(delayedObject);
        }
        putDelay(snip);
    }

    private void putDelay(Snip snip) {
        DelayedObject<Snip> delayedObject = new DelayedObject<Snip>(timeToLive, snip);
        delayQueue.add(delayedObject);
        delayMap.put(snip, delayedObject);
        // The limit of 500 is fixed and independent of casheSize; the check runs after the add, so
        // the 501st entry stays in place when the exception is thrown.
        if (delayQueue.size() > 500) {
            throw new SnipCasheException("***Exceeds set delayQueue size " + delayQueue.size());
        }
    }


    @Override
    public synchronized PreparedStatement getStatement(Connection conn, Snip snip) throws SQLException {
        PreparedStatement statement = null;
        // A casheSize of zero or less turns reuse off, and every call prepares a new statement.
        if (casheSize > 0) {
            checkCasheSize();
            statement = this.statementMap.get(snip);
            // A closed statement is treated like a missing one and replaced.
            if (statement == null || statement.isClosed()) {// freed statement
                statement = createNewPreparedStatement(conn, snip);
            } else {
                // update disposal timetable
                this.useStatement(snip);
            }
        } else {
            statement = createNewPreparedStatement(conn, snip);
        }
        return statement;
    }

    private PreparedStatement createNewPreparedStatement(Connection conn, Snip snip) throws SQLException {
        PreparedStatement prepareStatement = conn.prepareStatement(snip.query);
        this.statementMap.put(snip, prepareStatement);
        // the entry of a closed statement that this one replaces
        delayQueue.remove(delayMap.remove(snip));
        putDelay(snip);
        return prepareStatement;
    }

    private void checkCasheSize() {
        // Example: casheSize 3 with three entries, the head expired and the next not: the head is
        // removed and closed, the size drops to 2, and the loop ends.
        if (casheSize > 0 && (delayQueue.size()) >= casheSize) {
            long currentTime = System.currentTimeMillis();
            DelayedObject<Snip> delayedObject = delayQueue.get(0);
            while (delayedObject != null && (delayedObject.isExpired(currentTime))
                    && delayQueue.size() >= casheSize) {
                delayQueue.remove(delayedObject);
                PreparedStatement statement = this.statementMap.get(delayedObject.getContent());
                if (statement != null) {
                    freeForceStatement(delayedObject.getContent());
                }
                delayedObject = delayQueue.isEmpty() ? null : delayQueue.get(0);
            }
        } else {
            // Below capacity, expired entries at the head are still closed.
            manage();
        }
        // HashMap iteration order decides which entry goes, so it is not necessarily the oldest.
        while (statementMap.size() > casheSize) {
        	Map.Entry<Snip, PreparedStatement> entry = statementMap.entrySet().iterator().next();
            freeForceStatement(entry.getKey());
        }
        if (statementMap.size() >= casheSize + 2) {// even exceeds resource closing!
            throw new SnipCasheException("***Exceeds set cashe size " + casheSize);
        }
    }

    private void manage() {
        long currentTime = System.currentTimeMillis();
        if (delayQueue.size() > 0) {
            DelayedObject<Snip> delayedObject = delayQueue.get(0);// oldest entry in the list
            while (delayedObject != null && (delayedObject.isExpired(currentTime))) {
                freeForceStatement(delayedObject.getContent());
                if (delayQueue.size() == 0) {
                    return;
                }
                delayedObject = delayQueue.get(0);
            }
        }
    }

    @Override
    public synchronized void freeStatement(Snip snip) {
        // Statements of other snips stay open for reuse until aging or size eviction closes them.
        if (snip.type.equals(SnipType.CREATE) || casheSize <= 0) {
            freeForceStatement(snip);
        }
    }

    private void freeForceStatement(Snip snip) {
        PreparedStatement preparedStatement = this.statementMap.get(snip);
        try {
            if (preparedStatement != null) {
                // out of the cache even when closing fails
                this.statementMap.remove(snip);
                delayQueue.remove(delayMap.remove(snip));
                preparedStatement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Logged at FINE, so it appears only when that level is enabled.
        Logger.getLogger(getClass().getName())
                .fine("***FreeForce statement remain: " + statementMap.size());
    }

}
