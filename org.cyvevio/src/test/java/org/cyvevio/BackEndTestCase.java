/*
 * A shared JUnit base for back-end tests. A concrete subclass implements start(dbName) for its
 * database, which may call start(contextId, url, user, password), and inherits the tests. Each
 * test begins with an empty EntityMapper and ends with the default manager closed and unset, so
 * mappings and connections do not carry over between tests. assertPages has no @Test mark, so it
 * runs only when a subclass calls it.
 */
package org.cyvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.utils.Constraint;
import org.cyvevio.utils.DBType;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs that each back end runs, shared through this module's test jar. A back end's test
 * starts the data layer through CyveVio.start(checkTables, pluginDir, contextId, url, user,
 * password) with its module's plugin.xml laid out as that start expects:
 * plugins/org.cyvevio.db.&lt;contextId&gt;/plugin.xml beside plugins/org.cyvevio.
 */
public abstract class BackEndTestCase {

	/**
	 * Gives each test a fresh directory for the plugin layout.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void forgetMappings() {
		EntityMapper.clear();
	}

	@After
	public void closeDefault() {
		if (CyveVio.getDefault() != null)
			CyveVio.getDefault().close();
		CyveVio.setDefault(null);
	}

	/** Starts on the database of the given name, the same one each time it is given. */
	protected abstract IDataManager start(String dbName) throws Exception;

	protected IDataManager start(String contextId, String url, String user, String password) throws Exception {
		File plugins = new File(folder.getRoot(), "plugins");
		File plugin = new File(plugins, "org.cyvevio.db." + contextId + File.separator + "plugin.xml");
		// /plugin.xml is copied from the classpath once per test folder, so a second start in the
		// same test reuses the copy.
		if (!plugin.exists()) {
			plugin.getParentFile().mkdirs();
			try (InputStream in = getClass().getResourceAsStream("/plugin.xml")) {
				Files.copy(in, plugin.toPath());
			}
		}
		// The plugin directory passed is plugins/org.cyvevio, a sibling of the back end's own
		// plugin folder.
		CyveVio.start(true, new File(plugins, "org.cyvevio").getPath(), contextId, url, user, password);
		return CyveVio.getDefault();
	}

	/**
	 * Joins scores in list order, so "34" means 3 then 4. A null score appends "null".
	 */
	protected static String scores(List<Item> items) {
		StringBuilder result = new StringBuilder();
		for (Item item : items)
			result.append(item.getScore());
		return result.toString();
	}

	/** The bundle of table NOTE, made in code: its text column leaves its nullability unset. */
	protected static EntityBundle noteBundle() {
		EntityBundle bundle = new EntityBundle("Note", null, "NOTE", null, false, false);
		bundle.setId(new SimpleAttribute("id", "id", DBType.LONG, null, null, null, null, false));
		bundle.addSimpleAttribute(new SimpleAttribute("text", "text", DBType.STRING, 20, null, null, null, null));
		return bundle;
	}

	@Test
	public void createsAndVerifiesTheTableOnASecondStart() throws Exception {
		IDataManager manager = start("tables");
		manager.save(new Item("kept", 7));
		assertTrue(manager.getSnipManager().isTableExists(null, "ITEM"));
		// Dropping SCORE behind the mapping's back means the second start must find the column
		// missing and add it again, as the asserts below check.
		manager.execute(new DataSnip(Item.class.getName(), "ALTER TABLE ITEM DROP COLUMN SCORE"));
		manager.close();
		// Cleared so the second start maps Item afresh instead of reusing the first bundle.
		EntityMapper.clear();

		manager = start("tables");
		assertEquals("kept", ((Item) manager.first(Item.class)).getText());
		assertTrue(manager.getSnipManager().getCurrentColumns(null, "ITEM").containsKey("score"));
		manager.save(new Item("again", 8));
		assertEquals(Integer.valueOf(8), ((Item) manager.first(Item.class, "text", "again")).getScore());
	}

	@Test
	public void savesListsUpdatesAndDeletes() throws Exception {
		IDataManager manager = start("rows");
		Item apple = new Item("apple", 1);
		Item pear = new Item("pear", 2);
		manager.save(apple);
		manager.saveAll(Arrays.asList(pear, new Item("plum", 3), new Item("fig", 4)));
		// Of scores 1 to 4, only 3 and 4 are above 2, and ascending order gives "34".
		assertEquals("34", scores(manager.<Item> list(DataSnip.select(Item.class).where("score", 2, Constraint.GREATER_THAN)
				.orderBy("score", Constraint.ASC))));
		// Texts starting with p are pear and plum, with scores 2 and 3. The score filter keeps
		// only plum, giving "3".
		assertEquals("3", scores(manager.<Item> list(DataSnip.select(Item.class).like("text", "p%").where("score", 3))));

		apple.setScore(10);
		manager.update(apple);
		manager.update(pear, "text", null);
		assertEquals(Integer.valueOf(10), ((Item) manager.firstById(Item.class, apple.getId())).getScore());
		assertNull(((Item) manager.firstById(Item.class, pear.getId())).getText());

		manager.delete(apple);
		manager.deleteById(Item.class, pear.getId());
		manager.delete(DataSnip.delete(Item.class).where("text", "plum"));
		// Apple, pear and plum are gone, leaving fig with score 4, hence a count of 1 and a max of
		// 4.
		assertEquals(1, manager.count(Item.class));
		assertEquals(4, manager.max(Item.class, "score"));
	}

	/** Pages through five rows: the first page by fetch size alone, then from row 2 and row 4. */
	protected void assertPages() throws Exception {
		IDataManager manager = start("paging");
		List<Item> items = new ArrayList<Item>();
		for (int score = 1; score <= 5; score++)
			items.add(new Item("i" + score, score));
		manager.saveAll(items);
		DataSnip firstPage = DataSnip.select(Item.class).orderBy("score", Constraint.ASC);
		firstPage.setFetchSize(2);
		assertEquals("12", scores(manager.<Item> list(firstPage)));
		// The expected values treat the second argument as rows skipped and the third as rows
		// taken. Skipping 2 of 1 to 5 and taking 2 gives 3 and 4, and skipping 4 leaves only 5.
		assertEquals("34", scores(manager.<Item> list(DataSnip.select(Item.class, 2, 2).orderBy("score", Constraint.ASC))));
		assertEquals("5", scores(manager.<Item> list(DataSnip.select(Item.class, 4, 2).orderBy("score", Constraint.ASC))));
	}
}
