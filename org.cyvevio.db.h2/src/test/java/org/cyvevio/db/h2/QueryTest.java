/*
 * Runs selects on four words, apple 1, apricot 2, banana 3 and cherry 4, using orderings,
 * comparisons, LIKE, OR and NOT, and reads by id, raw rows of chosen fields, joins, distinct
 * values and the rows a sheet refers to. Copied snips, and snips that differ only in order or
 * distinct, are checked to keep those settings in their results. Each test starts on its own H2
 * files, so the four words are the only rows.
 */
package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.Snip;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.utils.Composer;
import org.cyvevio.utils.Condition;
import org.cyvevio.utils.Constraint;
import org.cyvevio.utils.LogicValue;
import org.junit.Test;

public class QueryTest extends H2TestCase {

	/**
	 * Keeps the order in which the words were listed, so the assertions also check sorting.
	 */
	private static List<String> texts(List<Word> words) {
		List<String> result = new ArrayList<String>();
		for (Word word : words)
			result.add(word.getText());
		return result;
	}

	/**
	 * Builds a condition with no child conditions, only values joined by the given composer.
	 */
	private static Condition condition(Composer composer, LogicValue... values) {
		return new Condition(composer, Collections.<Condition> emptyList(), Arrays.asList(values));
	}

	private IDataManager startWithWords() throws Exception {
		IDataManager manager = start("query", "words.xml");
		manager.saveAll(Arrays.asList(new Word("apple", 1), new Word("apricot", 2), new Word("banana", 3), new Word("cherry", 4)));
		return manager;
	}

	@Test
	public void queriesWithConditionsAndOrder() throws Exception {
		IDataManager manager = startWithWords();
		DataSnip byRank = DataSnip.select(Word.class).orderBy("rank", Constraint.DESC);
		assertEquals(Arrays.asList("cherry", "banana", "apricot", "apple"), texts(manager.<Word> list(byRank)));
		DataSnip greater = DataSnip.select(Word.class).where("rank", 2, Constraint.GREATER_THAN).orderBy("rank", Constraint.ASC);
		assertEquals(Arrays.asList("banana", "cherry"), texts(manager.<Word> list(greater)));
		// ap% matches apple and apricot, and rank 2 leaves only apricot, so chained conditions are
		// joined with AND.
		DataSnip likeAnd = DataSnip.select(Word.class).like("text", "ap%").where("rank", 2);
		assertEquals(Arrays.asList("apricot"), texts(manager.<Word> list(likeAnd)));
		DataSnip or = DataSnip.select(Word.class).where(condition(Composer.OR, new LogicValue("text", Constraint.EQUAL, "apple"),
				new LogicValue("rank", Constraint.EQUAL, 4))).orderBy("rank", Constraint.ASC);
		assertEquals(Arrays.asList("apple", "cherry"), texts(manager.<Word> list(or)));
		// Both values test the same attribute; OR gives ranks 1 and 3.
		DataSnip orOfOne = DataSnip.select(Word.class).where(condition(Composer.OR, new LogicValue("rank", Constraint.EQUAL, 1),
				new LogicValue("rank", Constraint.EQUAL, 3))).orderBy("rank", Constraint.ASC);
		assertEquals(Arrays.asList("apple", "banana"), texts(manager.<Word> list(orOfOne)));
		// NOT is expected to keep rows that match the first value but not the second: apple has an
		// a but rank 1 is below 2, and cherry has no a, which leaves apricot and banana.
		DataSnip not = DataSnip.select(Word.class).where(condition(Composer.NOT, new LogicValue("text", Constraint.LIKE, "%a%"),
				new LogicValue("rank", Constraint.LESS_THAN, 2))).orderBy("rank", Constraint.ASC);
		assertEquals(Arrays.asList("apricot", "banana"), texts(manager.<Word> list(not)));
	}

	@Test
	public void readsFirstByIdAndRawRows() throws Exception {
		IDataManager manager = startWithWords();
		Word banana = manager.first(Word.class, "text", "banana");
		assertEquals("banana", ((Word) manager.firstById(Word.class, banana.getId())).getText());
		assertEquals(Integer.valueOf(1), ((Word) manager.first(DataSnip.select(Word.class).where("text", "apple"))).getRank());
		// include limits the select to text, so the raw rows hold one column named TEXT; ranks of
		// 3 or more give banana and cherry in rank order.
		Snip rows = manager.retrieve(DataSnip.select(Word.class).include("text").where("rank", 3, Constraint.GREATER_THAN_OR_EQUAL)
				.orderBy("rank", Constraint.ASC));
		assertEquals(Arrays.asList("TEXT"), Arrays.asList(rows.fields));
		assertEquals("banana", rows.getData()[0][0]);
		assertEquals("cherry", rows.getData()[1][0]);
	}

	@Test
	public void joinsAndSelectsDistinct() throws Exception {
		IDataManager manager = startWithWords();
		Word apple = manager.first(Word.class, "text", "apple");
		Word cherry = manager.first(Word.class, "text", "cherry");
		manager.saveAll(Arrays.asList(new Tag("fruit", apple), new Tag("red", apple), new Tag("fruit", cherry), new Tag("red", cherry),
				new Tag("sweet", cherry)));
		DataSnip tagsOfApple = DataSnip.select(Tag.class);
		// The where applies to the joined Word, so only apple's two tags come back.
		tagsOfApple.join(Word.class.getName()).where("text", "apple");
		assertEquals(2, manager.list(tagsOfApple).size());
		DataSnip names = DataSnip.select(Tag.class).include("name");
		// The five tags have three different names: fruit, red and sweet.
		names.setDistinct(true);
		assertEquals(3, manager.list(names).size());
	}

	@Test
	public void copiesKeepTheirOrderAndFunction() throws Exception {
		IDataManager manager = startWithWords();
		DataSnip byRank = DataSnip.select(Word.class).orderBy("rank", Constraint.DESC);
		// A copy must keep the DESC order, and a copied count snip must still return the count, 4,
		// in its first cell.
		assertEquals(Arrays.asList("cherry", "banana", "apricot", "apple"), texts(manager.<Word> list(byRank.copy())));
		assertEquals(4, ((Number) manager.retrieve(DataSnip.count(Word.class).copy()).getData()[0][0]).intValue());
	}

	@Test
	public void cachedSnipsKeepTheirOrderAndDistinct() throws Exception {
		// These snips differ only in their order, and the later two only in distinct, so each must
		// give its own result.
		IDataManager manager = startWithWords();
		assertEquals(Arrays.asList("apple", "apricot", "banana", "cherry"),
				texts(manager.<Word> list(DataSnip.select(Word.class).orderBy("rank", Constraint.ASC))));
		assertEquals(Arrays.asList("cherry", "banana", "apricot", "apple"),
				texts(manager.<Word> list(DataSnip.select(Word.class).orderBy("rank", Constraint.DESC))));
		assertEquals(4, manager.list(DataSnip.select(Word.class).include("note")).size());
		DataSnip notes = DataSnip.select(Word.class).include("note");
		notes.setDistinct(true);
		// All four words share one note value, so the distinct select returns one row.
		assertEquals(1, manager.list(notes).size());
	}

	@Test
	public void readsEveryPartAndTheBookASheetRefersTo() throws Exception {
		// parts.xml maps the Book and the Sheet, whose front and back texts are read back whole.
		IDataManager manager = start("parts", "parts.xml");
		manager.save(new Book("978-0441013593", "Dune", 412));
		Sheet sheet = new Sheet("first", "front text", "back text");
		sheet.setBookIsbn("978-0441013593");
		manager.save(sheet);
		Sheet back = manager.firstById(Sheet.class, sheet.getId());
		assertEquals("front text", back.getFront());
		assertEquals("back text", back.getBack());
		DataSnip withBook = DataSnip.select(Sheet.class);
		// fetchByResult asks for the books the sheets refer to; they come back as a separate
		// fetch, whose first cell is the isbn.
		withBook.fetchByResult(Book.class.getName());
		Snip rows = manager.retrieve(withBook);
		assertEquals(Book.class.getName(), rows.getFetch()[0].entity);
		assertEquals("978-0441013593", rows.getFetch()[0].getData()[0][0]);
	}
}
