/*
 * Runs queries read from queries.xml against saved words and tags, and builds conditions in code.
 * It checks that a where on a joined entity filters through that entity, that a condition rebuilt
 * from stored strings selects like one built directly, and that Condition.match on a row of values
 * agrees with what the database selects. Named queries are looked up with getItem only after
 * explore has read the file.
 */
package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cyvevio.impl.DataSnip;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.parser.DOMReader;
import org.cyvevio.parser.DSQueryProvider;
import org.cyvevio.utils.Composer;
import org.cyvevio.utils.Condition;
import org.cyvevio.utils.Constraint;
import org.cyvevio.utils.LogicValue;
import org.junit.Test;

public class NamedQueryTest extends H2TestCase {

	@Test
	public void runsTheQueriesOfAnXmlFile() throws Exception {
		IDataManager manager = start("queries", "words.xml");
		Word apple = new Word("apple", 1);
		manager.saveAll(Arrays.asList(apple, new Word("fig", 3), new Word("plum", 4)));
		Word plum = manager.first(Word.class, "text", "plum");
		// Tags need their word's id, so they are saved after the words; plum is read back because
		// the Word passed to saveAll was not kept in a variable.
		manager.saveAll(Arrays.asList(new Tag("fruit", apple), new Tag("red", apple), new Tag("red", plum)));
		DSQueryProvider queries = new DSQueryProvider(new DOMReader("query", resource("queries.xml")));
		queries.explore();

		// The test expects two words from topWords, and one tag from redTagsOfApple, because only
		// one of the two red tags belongs to apple.
		assertEquals(2, manager.list(queries.getItem("topWords")).size());
		assertEquals(1, manager.list(queries.getItem("redTagsOfApple")).size());
		// The named dryFigs query is run as an update and is expected to set fig's note to dried.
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
		// Apple has two tags and fig one, so a result of 2 shows the where on text filters by the
		// joined Word and not by Tag.
		assertEquals(2, manager.list(queries.getItem("tagsOfApple")).size());
	}

	@Test
	public void selectsByAConditionRestoredFromItsStoredValue() throws Exception {
		IDataManager manager = start("restored", "words.xml");
		manager.saveAll(Arrays.asList(new Word("apple", 1), new Word("fig", 3)));
		// The value is filled only with strings: the constraint name, the class name of the value
		// and the value itself, as they would be read back from storage.
		LogicValue stored = new LogicValue();
		stored.setAttribute("text");
		stored.setConstraintStr("EQUAL");
		stored.setValueClass(String.class.getName());
		stored.setValueString("fig");
		// One value, no child conditions, joined with AND.
		Condition condition = new Condition(Composer.AND, Collections.<Condition> emptyList(), Arrays.asList(stored));
		List<Word> words = manager.list(DataSnip.select(Word.class).where(condition));
		assertEquals(1, words.size());
		assertEquals("fig", words.get(0).getText());
	}

	@Test
	public void matchesRowsAsTheConditionsSelectThem() throws Exception {
		IDataManager manager = start("match", "words.xml");
		manager.saveAll(Arrays.asList(new Word("apple", 1), new Word("fig", 3), new Word("plum", 4)));
		List<String> ids = Arrays.asList("text", "rank");
		// fig OR text LIKE 'p%' is expected to select fig and plum but not apple.
		Condition figOrP = new Condition(Composer.OR, "text", Constraint.EQUAL, "fig");
		figOrP.addValue(new LogicValue("text", Constraint.LIKE, "p%"));
		// The query is given a copy, and the same condition is then matched in memory against rows
		// ordered as in ids.
		assertEquals(2, manager.list(DataSnip.select(Word.class).where(figOrP.copy())).size());
		assertFalse(figOrP.match(ids, new Object[] { "apple", 1 }));
		assertTrue(figOrP.match(ids, new Object[] { "fig", 3 }));
		assertTrue(figOrP.match(ids, new Object[] { "plum", 4 }));

		// NOT keeps rows that match the rank value and not the child: apple fails because rank 1
		// is not above 2, fig is dropped by the child, and only plum remains.
		Condition bigNotFig = new Condition(Composer.NOT, "rank", Constraint.GREATER_THAN, 2);
		bigNotFig.addChild(new Condition("text", "fig"));
		assertEquals(1, manager.list(DataSnip.select(Word.class).where(bigNotFig.copy())).size());
		assertFalse(bigNotFig.match(ids, new Object[] { "apple", 1 }));
		assertFalse(bigNotFig.match(ids, new Object[] { "fig", 3 }));
		assertTrue(bigNotFig.match(ids, new Object[] { "plum", 4 }));

		// A null value does not match, and neither does an attribute such as note that is missing
		// from ids.
		assertFalse(new Condition("text", "fig").match(ids, new Object[] { null, 2 }));
		assertFalse(new Condition("note", "dried").match(ids, new Object[] { "fig", 3 }));
	}
}
