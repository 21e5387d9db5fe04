/*
 * Checks the ways an entity gets its mapping: from words.xml, from annotations, from a bundle
 * built in code, from a file with several schemas, and from annotation defaults. Failures are
 * covered as well: an unknown column type stops start and leaves no default manager, and a class
 * with a getter but no setter is not mapped. Each test starts on its own H2 files and EntityMapper
 * is cleared before each one, so tables and bundles from one test do not reach another.
 */
package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;

import org.cyvevio.CyveVio;
import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.exception.CyveVioException;
import org.cyvevio.exception.DataManagerException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.impl.Data;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.utils.DBType;
import org.junit.Test;

public class MappingTest extends H2TestCase {

	@Test
	public void mapsByXmlWithChildrenAndAUniqueIndex() throws Exception {
		IDataManager manager = start("xml", "words.xml");
		// The bundle is expected to carry the table and column names given in words.xml, WORD and
		// RNK, rather than names taken from the class.
		EntityBundle bundle = EntityMapper.getBundle(Word.class);
		assertEquals("WORD", bundle.table);
		assertEquals("RNK", bundle.getAttribute("rank").column);
		Word apple = new Word("apple", 1);
		Tag red = new Tag();
		red.setName("red");
		// One tag is named red and the other has no name; both are saved with apple and get its id
		// as their wordId.
		apple.setTags(Arrays.asList(red, new Tag()));
		manager.save(apple);
		assertEquals(apple.getId(), ((Tag) manager.first(Tag.class, "name", "red")).getWordId());
		Word back = manager.firstById(Word.class, apple.getId());
		assertEquals(2, back.getTags().size());
		assertEquals(2, back.getLabels().size());
		// A second word with the same text must fail with DataManagerException, and the count of 1
		// shows the failed save left no row behind.
		try {
			manager.save(new Word("apple", 2));
			fail("the unique index on TEXT lets a second apple in");
		} catch (DataManagerException e) {
			assertEquals(1, manager.count(Word.class));
		}
	}

	@Test
	public void mapsByAnnotations() throws Exception {
		IDataManager manager = start("annotations", "words.xml");
		manager.save(new Book("978-0441013593", "Dune", 412));
		// The annotated Book is expected to get the table BOOKS.
		assertTrue(manager.getSnipManager().isTableExists(null, "BOOKS"));
		assertEquals("BOOK_TITLE", EntityMapper.getBundle(Book.class).getAttribute("title").column);
		Book book = manager.firstById(Book.class, "978-0441013593");
		assertEquals("Dune", book.getTitle());
		assertEquals(Integer.valueOf(412), book.getPages());
	}

	@Test
	public void mapsByCode() throws Exception {
		IDataManager manager = start("code", "words.xml");
		// Memo's bundle is built by hand with the table MEMO_BY_CODE, its class name serving as
		// both the entity name and the class.
		EntityBundle bundle = new EntityBundle(Memo.class.getName(), null, "MEMO_BY_CODE", Memo.class.getName(), false, false);
		bundle.setId(new SimpleAttribute("id", "ID", DBType.STRING, 36, null, true, true, false));
		bundle.addSimpleAttribute(new SimpleAttribute("text", "MEMO_TEXT", DBType.STRING, 40, null, true, true, true));
		// The next line checks the table before any save, so adding the bundle with true is
		// expected to create it at once.
		CyveVio.getInstance().addBundle(bundle, true);
		assertTrue(manager.getSnipManager().isTableExists(null, "MEMO_BY_CODE"));
		manager.save(new Memo("by code"));
		List<Memo> memos = manager.list(Memo.class);
		assertEquals("by code", memos.get(0).getText());
	}

	@Test
	public void failsToStartOnAnEntityThatCannotBeMapped() throws Exception {
		// The mapping file is written here; its text attribute uses the type name TEXT, which the
		// test expects start to reject.
		Files.write(new File(folder.getRoot(), "broken.xml").toPath(), ("<mappings><schema name=\"broken\"><standart_attributes>"
				+ "<id name=\"id\" column=\"ID\" type=\"STRING\" scale=\"36\"/></standart_attributes><entity class=\""
				+ Memo.class.getName() + "\" table=\"MEMO\"><simple_attribute name=\"text\" column=\"TEXT\" type=\"TEXT\"/>"
				+ "</entity></schema></mappings>").getBytes(StandardCharsets.UTF_8));
		try {
			start("broken", "broken.xml");
			fail("an entity with an unknown type name is mapped");
		} catch (CyveVioException e) {
			// A start that fails must leave no default manager set.
			assertNull(CyveVio.getDefault());
		}
	}

	@Test
	public void mapsEverySchemaOfAPluginFile() throws Exception {
		// cards.xml is expected to map both Card and Memo, with the tables CARDS and CARD_MEMO.
		start("plugin", "cards.xml");
		assertEquals("CARDS", EntityMapper.getBundle(Card.class).table);
		assertEquals("CARD_MEMO", EntityMapper.getBundle(Memo.class).table);
	}

	/** A getter with no setter. */
	public static class Summary extends Data {
		private static final long serialVersionUID = 1L;

		public String getText() {
			return "summary";
		}
	}

	/** An entity with a discriminator column and no name of its own. */
	@Entity
	@DiscriminatorColumn(name = "kind")
	public static class Kind extends Data {
		private static final long serialVersionUID = 1L;

		/**
		 * The field shares its name with the discriminator column kind.
		 */
		private String kind;

		public String getKind() {
			return kind;
		}

		public void setKind(String kind) {
			this.kind = kind;
		}
	}

	@Test
	public void mapsAnnotationsWithTheirDefaults() throws Exception {
		// Ticket relies on annotation defaults: the test expects serial numbers 100 and 101 from
		// its generator and a table named after the class, TICKET.
		IDataManager manager = start("defaults", "words.xml");
		Ticket first = new Ticket("A-1");
		Ticket second = new Ticket("A-2");
		second.setNotes(Arrays.asList(new Memo("noted")));
		manager.save(first);
		manager.save(second);
		assertEquals(Long.valueOf(100), first.getSerialNo());
		assertEquals(Long.valueOf(101), second.getSerialNo());
		assertTrue(manager.getSnipManager().isTableExists(null, "TICKET"));
		Ticket back = manager.firstById(Ticket.class, 101L);
		assertEquals("A-2", back.getCode());
		assertEquals("noted", back.getNotes().get(0).getText());
		EntityBundle bundle = EntityMapper.getBundle(Ticket.class);
		// Only serialNo and code are listed as plain attributes; notes and links are read as
		// container attributes below.
		assertEquals(Arrays.asList("serialNo", "code"), Arrays.asList(bundle.getAttrNameArray()));
		assertEquals(Memo.class.getName(), bundle.getContainerAttribute("notes").getEntity());
		// links is expected to be a container with no entity class.
		assertNull(bundle.getContainerAttribute("links").getEntity());
		// Kind's annotation gives no discriminator value of its own, so the only value expected is
		// the class name.
		assertEquals(Kind.class.getName(), EntityMapper.getBundle(Kind.class).getDiscriminator().getValueList().get(0).getValue());
	}

	@Test(expected = EntityNotMappedException.class)
	public void failsToMapAGetterWithNoSetter() throws Exception {
		start("getter", "words.xml");
		EntityMapper.getBundle(Summary.class);
	}
}
