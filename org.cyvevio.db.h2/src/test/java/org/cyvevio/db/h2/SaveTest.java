/*
 * Checks writes through the manager: saves, saves only if missing, updates of a whole object or
 * one attribute, saveOrUpdate, and deletes by object, snip, id and class. It also saves the
 * children of every word in a list, saves a card's referenced memo, and reads a shelf's two memo
 * containers back separately. One test builds multi-part update and delete snips and prepares each
 * part's SQL on a plain JDBC connection to the same H2 file.
 */
package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.Snip;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.utils.ReferenceInvoker;
import org.junit.Test;

public class SaveTest extends H2TestCase {

	@Test
	public void savesAndUpdates() throws Exception {
		IDataManager manager = start("save", "words.xml");
		Word apple = new Word("apple", 1);
		manager.save(apple);
		manager.saveAll(Arrays.asList(new Word("pear", 2), new Word("plum", 3)));
		// apple is already saved, so only fig is added: 1 + 2 + 1 = 4 words.
		manager.saveIfNotExists(apple);
		manager.saveIfNotExists(new Word("fig", 4));
		assertEquals(4, manager.count(Word.class));

		apple.setRank(10);
		manager.update(apple);
		// Setting one attribute changes only note, and passing null clears it; the rank of 10 from
		// the whole update stays.
		manager.update(apple, "note", "red");
		assertEquals("red", ((Word) manager.firstById(Word.class, apple.getId())).getNote());
		manager.update(apple, "note", null);
		Word back = manager.firstById(Word.class, apple.getId());
		assertEquals(Integer.valueOf(10), back.getRank());
		assertNull(back.getNote());

		Word kiwi = new Word("kiwi", 5);
		// The first call inserts kiwi and the second updates the same row, which the count of 5
		// confirms.
		manager.saveOrUpdate(kiwi);
		kiwi.setRank(6);
		manager.saveOrUpdate(kiwi);
		assertEquals(Integer.valueOf(6), ((Word) manager.first(Word.class, "text", "kiwi")).getRank());
		assertEquals(5, manager.count(Word.class));
	}

	@Test
	public void deletesByObjectSnipAndId() throws Exception {
		IDataManager manager = start("delete", "words.xml");
		Word apple = new Word("apple", 1);
		Word pear = new Word("pear", 2);
		manager.saveAll(Arrays.asList(apple, pear, new Word("plum", 3), new Word("fig", 4)));
		manager.delete(apple);
		// saveAll has filled in pear's id, so it can be deleted by id.
		manager.deleteById(Word.class, pear.getId());
		manager.delete(DataSnip.delete(Word.class).where("text", "plum"));
		assertEquals("fig", ((Word) manager.list(Word.class).get(0)).getText());
		assertEquals(1, manager.count(Word.class));
		// Deleting by class removes every row of the table.
		manager.delete(Word.class);
		assertEquals(0, manager.count(Word.class));
	}

	@Test
	public void savesTheTagsOfEveryWordInAList() throws Exception {
		IDataManager manager = start("tags", "words.xml");
		Word apple = new Word("apple", 1);
		Word pear = new Word("pear", 2);
		// The tags have no names; each gets its wordId from the word it was saved with.
		apple.setTags(Arrays.asList(new Tag()));
		pear.setTags(Arrays.asList(new Tag(), new Tag()));
		manager.saveAll(Arrays.asList(apple, pear));
		assertEquals(1, manager.list(Tag.class, "wordId", apple.getId()).size());
		assertEquals(2, manager.list(Tag.class, "wordId", pear.getId()).size());
	}

	@Test
	public void buildsPartUpdatesAndDeletesTheDatabaseTakes() throws Exception {
		IDataManager manager = start("parts", "parts.xml");
		Sheet sheet = new Sheet("first", "front text", "back text");
		manager.save(sheet);
		// getSnip builds the statements without running them, and getFetch holds their parts.
		Snip update = manager.getSnip(DataSnip.update(sheet).what("title", "second"));
		Snip delete = manager.getSnip(DataSnip.delete(Sheet.class).whereId(sheet.getId()));
		// Preparing each part on a separate connection with the same url and user shows that H2
		// accepts its SQL; the statements are closed without being run.
		try (Connection connection = DriverManager.getConnection(url("parts"), "sa", "")) {
			for (Snip part : update.getFetch())
				connection.prepareStatement(part.query).close();
			for (Snip part : delete.getFetch())
				connection.prepareStatement(part.query).close();
		}
	}

	@Test
	public void savesTheOwnersReferenceToItsChild() throws Exception {
		IDataManager manager = start("cards", "cards.xml");
		Memo memo = new Memo("on the card");
		Card card = new Card("first", memo);
		// Saving the card also saves its memo, and the memo's id is written to the card's memoId.
		manager.save(card);
		Card back = manager.firstById(Card.class, card.getId());
		assertEquals(memo.getId(), back.getMemoId());
		assertEquals("on the card", back.getMemo().getText());
	}

	@Test
	public void keepsEachContainersOwnElements() throws Exception {
		IDataManager manager = start("shelves", "words.xml");
		// read before any was saved: mapping the class makes its table while the select is built
		assertEquals(0, manager.list(Shelf.class).size());
		Shelf shelf = new Shelf();
		// front and back are both lists of Memo on one shelf, so the sizes read back, 1 and 2,
		// show each container keeps only its own rows.
		shelf.setFront(Arrays.asList(new Memo("a")));
		shelf.setBack(Arrays.asList(new Memo("b"), new Memo("c")));
		manager.save(shelf);
		Shelf back = manager.firstById(Shelf.class, shelf.getId());
		assertEquals(1, back.getFront().size());
		assertEquals(2, back.getBack().size());
		// invokeCollection calls getBack on the shelf by its name and is expected to give the same
		// two memos.
		assertEquals(2, ReferenceInvoker.invokeCollection(shelf, "getBack").size());
	}
}
