package org.cyvevio.db.db2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.cyvevio.CyveVio;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.utils.Constraint;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * No DB2 server runs here: each test gives the DB2 data source the url of H2 1.4.200 files in
 * MODE=DB2, so that DB2Connector's DriverManager path and DB2SnipBuilder's SQL run against them.
 * H2 has no rownumber(), so paging is not run. The module's plugin.xml is laid out as
 * CyveVio.start expects: plugins/org.cyvevio.db.db2/plugin.xml beside plugins/org.cyvevio.
 */
public class DB2Test {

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

	private IDataManager start(String dbName) throws Exception {
		File plugins = new File(folder.getRoot(), "plugins");
		File db2 = new File(plugins, "org.cyvevio.db.db2");
		db2.mkdirs();
		File plugin = new File(db2, "plugin.xml");
		if (!plugin.exists()) {
			try (InputStream in = getClass().getResourceAsStream("/plugin.xml")) {
				Files.copy(in, plugin.toPath());
			}
		}
		String url = "jdbc:h2:file:" + new File(folder.getRoot(), dbName).getAbsolutePath() + ";MODE=DB2";
		CyveVio.start(true, new File(plugins, "org.cyvevio").getPath(), "db2", url, "sa", "");
		return CyveVio.getDefault();
	}

	private static String scores(List<Item> items) {
		StringBuilder result = new StringBuilder();
		for (Item item : items)
			result.append(item.getScore());
		return result.toString();
	}

	@Test
	public void createsAndVerifiesTheTableOnASecondStart() throws Exception {
		IDataManager manager = start("tables");
		manager.save(new Item("kept", 7));
		assertTrue(manager.getSnipManager().isTableExists(null, "ITEM"));
		manager.execute(new DataSnip(Item.class.getName(), "ALTER TABLE ITEM DROP COLUMN SCORE"));
		manager.close();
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
		assertEquals("34", scores(manager.<Item> list(DataSnip.select(Item.class).where("score", 2, Constraint.GREATER_THAN)
				.orderBy("score", Constraint.ASC))));
		assertEquals("3", scores(manager.<Item> list(DataSnip.select(Item.class).like("text", "p%").where("score", 3))));

		apple.setScore(10);
		manager.update(apple);
		manager.update(pear, "text", null);
		assertEquals(Integer.valueOf(10), ((Item) manager.firstById(Item.class, apple.getId())).getScore());
		assertNull(((Item) manager.firstById(Item.class, pear.getId())).getText());

		manager.delete(apple);
		manager.deleteById(Item.class, pear.getId());
		manager.delete(DataSnip.delete(Item.class).where("text", "plum"));
		assertEquals(1, manager.count(Item.class));
		assertEquals(4, manager.max(Item.class, "score"));
	}
}
