package org.cyvevio.db.derby;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.cyvevio.BackEndTestCase;
import org.cyvevio.CyveVio;
import org.cyvevio.inface.IDataManager;
import org.junit.Test;

/** The back end's jobs on an embedded Derby database in a temporary folder: the url is its path. */
public class DerbyTest extends BackEndTestCase {

	@Override
	protected IDataManager start(String dbName) throws Exception {
		return start("derby", new File(folder.getRoot(), dbName).getAbsolutePath() + ";create=true", "app", "");
	}

	@Test
	public void pagesWithRowNumber() throws Exception {
		assertPages();
	}

	@Test
	public void createsATableWhoseColumnLeavesItsNullabilityUnset() throws Exception {
		IDataManager manager = start("unset");
		CyveVio.getInstance().addBundle(noteBundle(), true);
		assertTrue(manager.getSnipManager().isTableExists(null, "NOTE"));
	}
}
