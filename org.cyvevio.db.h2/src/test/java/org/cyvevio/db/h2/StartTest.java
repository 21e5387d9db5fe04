/*
 * Exercises three ways of starting the data layer on H2 and then saves an entity and reads it
 * back. The first starts from a plugin folder, the second passes a bare file path as the URL, and
 * the third starts with providers and a mapping file.
 */
package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.cyvevio.CyveVio;
import org.cyvevio.inface.IDataManager;
import org.junit.Test;

public class StartTest extends H2TestCase {

	@Test
	public void startsFromThePluginFolder() throws Exception {
		String pluginDir = pluginDir();
		CyveVio.start(pluginDir);
		IDataManager manager = CyveVio.getDefault();
		// The database sits under db/data inside the plugin folder, so the expected URL is joined
		// with the platform's separator.
		assertEquals("jdbc:h2:file:" + pluginDir + File.separator + "db" + File.separator + "data", manager.getName());
		assertEquals("h2", manager.getContextId());
		manager.save(new Memo("first"));
		List<Memo> memos = manager.list(Memo.class);
		assertEquals("first", memos.get(0).getText());
		// H2's file store adds ".mv.db" to the URL path, so this file proves that the save reached
		// the disk.
		assertTrue(new File(pluginDir, "db" + File.separator + "data.mv.db").exists());
	}

	@Test
	public void startsWithAPathAsH2Url() throws Exception {
		String path = new File(folder.getRoot(), "six").getAbsolutePath();
		CyveVio.start(true, pluginDir(), "h2", path, "sa", "");
		// A bare path given as the URL must come back with the "jdbc:h2:file:" prefix added.
		assertEquals("jdbc:h2:file:" + path, CyveVio.getDefault().getName());
		CyveVio.getDefault().save(new Memo("second"));
		assertEquals(1, CyveVio.getDefault().count(Memo.class));
	}

	@Test
	public void startsWithExplicitProvidersAndSettings() throws Exception {
		IDataManager manager = start("explicit", "words.xml");
		manager.save(new Word("apple", 1));
		Word found = manager.first(Word.class, "text", "apple");
		assertEquals(Integer.valueOf(1), found.getRank());
	}
}
