/*
 * Saves five words ranked 1 to 5 and checks paging, counts and aggregates computed by the
 * database. Pages are set either by a fetch size alone or by a start row and a size, and a paged
 * join is built and run twice to check that the second run gets the same page.
 */
package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvevio.impl.DataSnip;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.utils.Constraint;
import org.junit.Test;

public class PagingTest extends H2TestCase {

	/**
	 * Saves words w1 to w5, where each word's rank equals the number in its text.
	 */
	private IDataManager startWithFive() throws Exception {
		IDataManager manager = start("paging", "words.xml");
		List<Word> words = new ArrayList<Word>();
		for (int rank = 1; rank <= 5; rank++)
			words.add(new Word("w" + rank, rank));
		manager.saveAll(words);
		return manager;
	}

	/**
	 * Joins the ranks into one string, so "12" means the words ranked 1 and 2 in that order.
	 */
	private static String ranks(List<Word> words) {
		StringBuilder result = new StringBuilder();
		for (Word word : words)
			result.append(word.getRank());
		return result.toString();
	}

	@Test
	public void pagesOnTheDatabaseSide() throws Exception {
		IDataManager manager = startWithFive();
		DataSnip firstPage = DataSnip.select(Word.class).orderBy("rank", Constraint.ASC);
		// A fetch size of 2 with no start row is expected to return the first two rows.
		firstPage.setFetchSize(2);
		assertEquals("12", ranks(manager.<Word> list(firstPage)));
		// select(class, start, size) skips start rows: start 2 with size 2 gives ranks 3 and 4,
		// while start 4 leaves only rank 5 to return.
		assertEquals("34", ranks(manager.<Word> list(DataSnip.select(Word.class, 2, 2).orderBy("rank", Constraint.ASC))));
		assertEquals("5", ranks(manager.<Word> list(DataSnip.select(Word.class, 4, 2).orderBy("rank", Constraint.ASC))));
	}

	@Test
	public void countsAndAggregates() throws Exception {
		IDataManager manager = startWithFive();
		assertEquals(5, manager.count(Word.class));
		// Only ranks 4 and 5 are greater than 3.
		assertEquals(2, manager.count(DataSnip.count(Word.class).where("rank", 3, Constraint.GREATER_THAN)));
		// Counting one word passed as an object is expected to give 1.
		assertEquals(1, manager.count(manager.first(Word.class, "rank", 2)));
		assertEquals(15, manager.sum(Word.class, "rank"));
		// The average rank is 15 / 5 = 3.
		assertEquals(3, manager.avg(Word.class, "rank"));
		assertEquals(5, manager.max(Word.class, "rank"));
		assertEquals(1, manager.min(Word.class, "rank"));
	}

	@Test
	public void aggregatesOfNoRowsAreZero() throws Exception {
		// Sum and max on an empty table are expected to be 0, the same as the count.
		IDataManager manager = start("empty", "words.xml");
		assertEquals(0, manager.count(Word.class));
		assertEquals(0, manager.sum(Word.class, "rank"));
		assertEquals(0, manager.max(Word.class, "rank"));
	}

	@Test
	public void pagesAJoinedQueryAgainWithItsOwnValues() throws Exception {
		IDataManager manager = startWithFive();
		Word w1 = manager.first(Word.class, "text", "w1");
		Word w2 = manager.first(Word.class, "text", "w2");
		manager.saveAll(Arrays.asList(new Tag("a", w1), new Tag("b", w1), new Tag("c", w1), new Tag("d", w2)));
		// The same paged join is built and run twice; each run must return the same page.
		for (int run = 0; run < 2; run++) {
			// Start 1 with size 2 skips tag a, so w1's tags a, b and c give b and c.
			DataSnip tagsOfW1 = DataSnip.select(Tag.class, 1, 2).orderBy("name", Constraint.ASC);
			tagsOfW1.join(Word.class.getName()).where("text", "w1");
			List<Tag> tags = manager.list(tagsOfW1);
			assertEquals(2, tags.size());
			assertEquals("b", tags.get(0).getName());
		}
	}
}
