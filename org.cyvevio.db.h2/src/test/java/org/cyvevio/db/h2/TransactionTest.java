/*
 * Exercises transactions on H2. One test uses explicit begin, commit and rollback on the manager.
 * The other runs tasks through a Transaction, where a failing task must undo every save it made
 * and surface as DataManagerException.
 */
package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.cyvevio.exception.DataManagerException;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.tansaction.Task;
import org.cyvevio.tansaction.Transaction;
import org.junit.Test;

public class TransactionTest extends H2TestCase {

	@Test
	public void commitsAndRollsBack() throws Exception {
		IDataManager manager = start("commit", "words.xml");
		manager.beginTransaction("first");
		manager.save(new Word("one", 1));
		manager.save(new Word("two", 2));
		// Within the open transaction, the manager's own count already sees both uncommitted rows.
		assertEquals(2, manager.count(Word.class));
		manager.commit();
		assertEquals(2, manager.count(Word.class));

		manager.beginTransaction("second");
		manager.save(new Word("three", 3));
		manager.update(manager.first(Word.class, "text", "one"), "rank", 10);
		// Rollback undoes both the insert of "three" and the rank change to 10, so the count stays
		// 2 and "one" keeps rank 1.
		manager.rollback();
		assertEquals(2, manager.count(Word.class));
		assertEquals(Integer.valueOf(1), ((Word) manager.first(Word.class, "text", "one")).getRank());
	}

	@Test
	public void runsTasksAsOneTransaction() throws Exception {
		final IDataManager manager = start("tasks", "words.xml");
		Transaction good = new Transaction("good");
		good.addTask(new Task(manager) {
			@Override
			public void run() {
				manager.save(new Word("one", 1));
				manager.save(new Word("two", 2));
			}
		});
		good.runSync();
		Transaction failing = new Transaction("failing");
		failing.addTask(new Task(manager) {
			@Override
			public void run() {
				manager.save(new Word("three", 3));
				// Word's id is its text, so a second "one" collides with the committed row and
				// fails after "three" was already saved.
				manager.save(new Word("one", 4));
			}
		});
		try {
			failing.runSync();
			// runSync must throw here; returning normally would mean the failure was swallowed.
			fail("a transaction that was rolled back returns as if it committed");
		} catch (DataManagerException e) {
		}
		// Only the good transaction's two words remain, because "three", saved before the failure,
		// was rolled back with it.
		assertEquals(2, manager.count(Word.class));
		assertNull(manager.first(Word.class, "text", "three"));
	}
}
