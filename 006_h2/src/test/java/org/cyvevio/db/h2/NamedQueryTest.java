package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.cyvevio.impl.DataSnip;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.parser.DOMReader;
import org.cyvevio.parser.DSQueryProvider;
import org.junit.Test;

public class NamedQueryTest extends H2TestCase {

	@Test
	public void runsTheQueriesOfAnXmlFile() throws Exception {
		IDataManager manager = start("queries", "words.xml");
		Word apple = new Word("apple", 1);
		manager.saveAll(Arrays.asList(apple, new Word("fig", 3), new Word("plum", 4)));
		Word plum = manager.first(Word.class, "text", "plum");
		manager.saveAll(Arrays.asList(new Tag("fruit", apple), new Tag("red", apple), new Tag("red", plum)));
		DSQueryProvider queries = new DSQueryProvider(new DOMReader("query", resource("queries.xml")));
		queries.explore();

		assertEquals(2, manager.list(queries.getItem("topWords")).size());
		assertEquals(1, manager.list(queries.getItem("redTagsOfApple")).size());
		manager.update(queries.getItem("dryFigs"));
		assertEquals("dried", ((Word) manager.first(DataSnip.select(Word.class).where("text", "fig"))).getNote());
	}

	@Test
	public void keepsTheWhereOfAJoinToTheJoinedEntity() throws Exception {
		IDataManager manager = start("joined", "words.xml");
		Word apple = new Word("apple", 1);
		manager.saveAll(Arrays.asList(apple, new Word("fig", 3)));
		Word fig = manager.first(Word.class, "text", "fig");
		manager.saveAll(Arrays.asList(new Tag("fruit", apple), new Tag("red", apple), new Tag("dried", fig)));
		DSQueryProvider queries = new DSQueryProvider(new DOMReader("query", resource("queries.xml")));
		queries.explore();
		assertEquals(2, manager.list(queries.getItem("tagsOfApple")).size());
	}
}
