package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.cyvevio.cashe.ServerSnipCashe;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.Snip;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.inface.ISnipListener;
import org.cyvevio.utils.SnipPolicy;
import org.junit.Test;

public class CacheTest extends H2TestCase {

	@Test
	public void reusesCachedSnipsWithTheirOwnValues() throws Exception {
		IDataManager manager = start("client", "words.xml");
		assertTrue(manager.getBuilder().getSnipMap().containsKey(DataSnip.select(Word.class).hashCode()));
		Word apple = new Word("apple", 1);
		Word pear = new Word("pear", 2);
		pear.setNote("green");
		manager.save(apple);
		manager.save(pear);
		assertEquals("pear", ((Word) manager.first(Word.class, "note", "green")).getText());
		assertEquals("apple", ((Word) manager.first(Word.class, "note", null)).getText());
		assertEquals("pear", ((Word) manager.first(Word.class, "note", "green")).getText());
	}

	@Test
	public void keepsStatementsPerConnection() throws Exception {
		IDataManager manager = start("server", "words.xml");
		Snip snip = manager.getSnip(DataSnip.select(Word.class));
		Connection connection = new H2Connector(manager.getSnipManager().getDataSource()).getConnection();
		try {
			assertSame(ServerSnipCashe.getStatement(connection, snip), ServerSnipCashe.getStatement(connection, snip.copy()));
			Object before = ServerSnipCashe.getStatement(connection, snip);
			ServerSnipCashe.recycleConnection(connection);
			assertNotSame(before, ServerSnipCashe.getStatement(connection, snip));
		} finally {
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
		manager.setSnipPolicy(SnipPolicy.EXECUTE_AND_LOG, "session");
		manager.save(new Word("apple", 1));
		manager.setSnipPolicy(SnipPolicy.ONLY_LOG);
		manager.save(new Word("pear", 2));
		manager.setSnipPolicy(SnipPolicy.EXECUTE);
		manager.save(new Word("plum", 3));
		assertEquals(2, manager.count(Word.class));
		assertEquals("[session INSERT, session INSERT]", logged.toString());
	}
}
