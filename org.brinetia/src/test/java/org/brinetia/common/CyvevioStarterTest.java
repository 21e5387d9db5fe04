/*
 * Starts the data layer twice, once through the simple entry with a folder and once with an
 * explicit context, JDBC URL and user, and checks that each writes its H2 database file where
 * expected.
 */
package org.brinetia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.cyvevio.CyveVio;
import org.cyvevio.extension.CyvevioStarter;
import org.cyvevio.inface.IDataManager;
import org.junit.Test;

/** org.cyvevio.extension starts the data layer from the extension points of the running platform. */
public class CyvevioStarterTest extends BrinetiaTestCase {

	@Test
	public void startsFromTheExtensionPoints() throws Exception {
		// The program's own data manager is saved so the finally block can restore it for the
		// later tests.
		IDataManager program = CyveVio.getDefault();
		try {
			File simple = folder.newFolder("simple");
			CyvevioStarter.eclipseStartSimple(simple.getPath());
			CyveVio.getDefault().save(new StoragePath("EN", "DE", "All"));
			assertEquals("DE", ((StoragePath) CyveVio.getDefault().first(StoragePath.class.getName())).getDestination());
			// The simple start puts its database under db/data within the folder.
			assertTrue(new File(simple, "db/data.mv.db").exists());
			CyveVio.getDefault().close();

			File other = folder.newFolder("other");
			// Here the H2 URL names the file directly, so data.mv.db lands in the folder itself
			// and a fresh database holds no StoragePath rows.
			CyvevioStarter.eclipseStart(CyvevioStarter.DEFAULT_CONTEXT, "jdbc:h2:file:" + other.getPath() + "/data", "sa", "");
			assertEquals(0, CyveVio.getDefault().count(StoragePath.class.getName()));
			assertTrue(new File(other, "data.mv.db").exists());
			CyveVio.getDefault().close();
		} finally {
			CyveVio.setDefault(program);
		}
	}
}
