/*
 * Checks the snip caches on an H2 database. One test runs a cached select again with other values.
 * Others check that statements are cached per connection and remade after a recycle, that
 * listeners receive snips according to the snip policy, and that AsyncExecutor runs requests until
 * it is shut down. The last two build a ConnectionSnipCashe directly, to check how it drops
 * statements that were closed or that fail to close.
 */
package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.cyvevio.cashe.AsyncExecutor;
import org.cyvevio.cashe.ConnectionSnipCashe;
import org.cyvevio.cashe.ServerSnipCashe;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.Snip;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.inface.ISnipListener;
import org.cyvevio.utils.InstanceManager;
import org.cyvevio.utils.SnipPolicy;
import org.cyvevio.utils.SnipType;
import org.junit.Test;

public class CacheTest extends H2TestCase {

	@Test
	public void reusesCachedSnipsWithTheirOwnValues() throws Exception {
		IDataManager manager = start("client", "words.xml");
		// Starting the manager already puts the Word select snip in the builder's map, keyed by
		// its hash code.
		assertTrue(manager.getBuilder().getSnipMap().containsKey(DataSnip.select(Word.class).hashCode()));
		Word apple = new Word("apple", 1);
		Word pear = new Word("pear", 2);
		pear.setNote("green");
		manager.save(apple);
		manager.save(pear);
		assertEquals("pear", ((Word) manager.first(Word.class, "note", "green")).getText());
		assertEquals("apple", ((Word) manager.first(Word.class, "note", null)).getText());
		// Asking for green again after the null query still returns pear, so the cached snip takes
		// each call's own value.
		assertEquals("pear", ((Word) manager.first(Word.class, "note", "green")).getText());
	}

	@Test
	public void keepsStatementsPerConnection() throws Exception {
		IDataManager manager = start("server", "words.xml");
		Snip snip = manager.getSnip(DataSnip.select(Word.class));
		Connection connection = new H2Connector(manager.getSnipManager().getDataSource()).getConnection();
		try {
			// A copy of the snip gets the same statement on the same connection, so the lookup
			// does not depend on the snip's identity.
			assertSame(ServerSnipCashe.getStatement(connection, snip), ServerSnipCashe.getStatement(connection, snip.copy()));
			Object before = ServerSnipCashe.getStatement(connection, snip);
			ServerSnipCashe.recycleConnection(connection);
			// recycleConnection drops that connection's statements, so the next request makes a
			// new one.
			assertNotSame(before, ServerSnipCashe.getStatement(connection, snip));
		} finally {
			// Recycled again so that no cached statement outlives the connection.
			ServerSnipCashe.recycleConnection(connection);
			connection.close();
		}
	}

	@Test
	public void logsSnipsToListenersByPolicy() throws Exception {
		IDataManager manager = start("listeners", "words.xml");
		final List<String> logged = new ArrayList<String>();
		manager.addSnipListener(new ISnipListener() {
			@Override
			public void snipExecuted(String session, DataSnip dataSnip) {
				logged.add(session + " " + dataSnip.getSnipType());
			}
		});
		// The session given here stays in effect: both logged entries carry it, including one made
		// after a policy change that named no session.
		manager.setSnipPolicy(SnipPolicy.EXECUTE_AND_LOG, "session");
		manager.save(new Word("apple", 1));
		// ONLY_LOG records pear's insert without running it, and EXECUTE runs plum's insert
		// without logging it. That leaves two rows, apple and plum, and two logged inserts.
		manager.setSnipPolicy(SnipPolicy.ONLY_LOG);
		manager.save(new Word("pear", 2));
		manager.setSnipPolicy(SnipPolicy.EXECUTE);
		manager.save(new Word("plum", 3));
		assertEquals(2, manager.count(Word.class));
		assertEquals("[session INSERT, session INSERT]", logged.toString());
	}

	@Test
	public void runsRequestedSnipsOnItsPool() throws Exception {
		IDataManager manager = start("async", "words.xml");
		H2Connector connector = new H2Connector(manager.getSnipManager().getDataSource());
		try {
			AsyncExecutor executor = new AsyncExecutor(connector);
			// one more than the pool's threads, so that one waits in the queue
			for (int rank = 1; rank <= 6; rank++)
				executor.requestExecution(manager.getSnip(InstanceManager.flush(new Word("w" + rank, rank))));
			// The wait polls every 100 ms, up to about 10 seconds in all, for the six rows.
			for (int wait = 0; wait < 100 && manager.count(Word.class) < 6; wait++)
				Thread.sleep(100);
			assertEquals(6, manager.count(Word.class));
			// run is expected to shut the executor down, so the next request is rejected instead
			// of taken.
			executor.run();
			try {
				executor.requestExecution(manager.getSnip(InstanceManager.flush(new Word("late", 7))));
				fail("a snip requested after the pool was shut down is taken and never run");
			} catch (RejectedExecutionException e) {
			}
		} finally {
			connector.close();
		}
	}

	@Test(timeout = 20000)
	public void freesAStatementMadeAgainAfterItWasClosed() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:")) {
			ConnectionSnipCashe cashe = new ConnectionSnipCashe(10, 1000);
			Snip one = new Snip(SnipType.SELECT, "SELECT 1");
			// The first statement is closed by the caller, and the next request for the same snip
			// hands back a statement again.
			cashe.getStatement(connection, one).close();
			PreparedStatement again = cashe.getStatement(connection, one);
			// The 1100 ms sleep is longer than the 1000 given to the cache's constructor. The
			// request for a different snip that follows is expected to close the statement handed
			// back earlier.
			Thread.sleep(1100);
			cashe.getStatement(connection, new Snip(SnipType.SELECT, "SELECT 2"));
			assertTrue(again.isClosed());
		}
	}

	@Test(timeout = 20000)
	public void dropsAStatementThatFailsToClose() throws Exception {
		final PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
					if (method.getName().equals("close"))
						throw new SQLException("not closed");
					return false;
				});
		// Every method on this connection returns the same statement, so each snip gets that one
		// object.
		Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> statement);
		ConnectionSnipCashe cashe = new ConnectionSnipCashe(1, 60000);
		cashe.getStatement(connection, new Snip(SnipType.SELECT, "SELECT 1"));
		cashe.getStatement(connection, new Snip(SnipType.SELECT, "SELECT 2"));
		// the cache is over its size of one: the eviction of a statement that fails to close ends
		assertSame(statement, cashe.getStatement(connection, new Snip(SnipType.SELECT, "SELECT 3")));
	}
}
