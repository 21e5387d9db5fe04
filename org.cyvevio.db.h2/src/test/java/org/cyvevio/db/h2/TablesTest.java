/*
 * Exercises table handling on H2. It drops and recreates an entity's table, and checks that a
 * second start repairs columns changed by raw SQL. It also creates the table of a bundle built in
 * code whose column leaves nullability unset.
 */
package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.cyvevio.CyveVio;
import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.meta.Column;
import org.cyvevio.utils.DBType;
import org.junit.Test;

public class TablesTest extends H2TestCase {

	@Test
	public void createsAndDropsATable() throws Exception {
		IDataManager manager = start("tables", "words.xml");
		assertTrue(manager.getSnipManager().isTableExists(null, "TAG"));
		manager.drop(Tag.class);
		assertFalse(manager.getSnipManager().isTableExists(null, "TAG"));
		manager.create(Tag.class);
		assertTrue(manager.getSnipManager().isTableExists(null, "TAG"));
	}

	@Test
	public void verifiesTheTablesOnASecondStart() throws Exception {
		IDataManager manager = start("again", "words.xml");
		manager.save(new Word("kept", 7));
		// Raw SQL drops the note column and shrinks text to 20 characters, so the second start
		// finds WORD out of step with words.xml.
		manager.execute(new DataSnip(Word.class.getName(), "ALTER TABLE WORD DROP COLUMN NOTE"));
		manager.execute(new DataSnip(Word.class.getName(), "ALTER TABLE WORD ALTER COLUMN TEXT VARCHAR(20) NOT NULL"));
		manager.close();
		// Clearing the mapper forgets the bundles and listeners of the closed manager. The second
		// start therefore registers them anew, and its table check runs again.
		EntityMapper.clear();

		manager = start("again", "words.xml");
		Map<String, Column> columns = manager.getSnipManager().getCurrentColumns(null, "WORD");
		// After the restart, note is back with size 200 and text is widened from 20 back to 100.
		// The row saved with rank 7 survives the repair.
		assertEquals("200", columns.get("note").scale);
		assertEquals("100", columns.get("text").scale);
		assertEquals(Integer.valueOf(7), ((Word) manager.first(Word.class, "text", "kept")).getRank());
		assertEquals(manager, CyveVio.getDefault());
	}

	@Test
	public void createsATableWhoseColumnLeavesItsNullabilityUnset() throws Exception {
		IDataManager manager = start("unset", "words.xml");
		// Only the id passes false as the last argument; text passes null, so creating the table
		// must cope with nullability left unset.
		EntityBundle bundle = new EntityBundle("Note", null, "NOTE", null, false, false);
		bundle.setId(new SimpleAttribute("id", "id", DBType.LONG, null, null, null, null, false));
		bundle.addSimpleAttribute(new SimpleAttribute("text", "text", DBType.STRING, 20, null, null, null, null));
		CyveVio.getInstance().addBundle(bundle, true);
		assertTrue(manager.getSnipManager().isTableExists(null, "NOTE"));
	}
}
