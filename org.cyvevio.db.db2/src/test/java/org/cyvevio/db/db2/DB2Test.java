package org.cyvevio.db.db2;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.cyvevio.BackEndTestCase;
import org.cyvevio.CyveVio;
import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.inface.IDataManager;
import org.junit.Test;

/**
 * No DB2 server runs here: the DB2 data source gets the url of H2 1.4.200 files in MODE=DB2, so
 * that DB2Connector's DriverManager path and DB2SnipBuilder's SQL run against them. H2 has no
 * rownumber(), so paging is not run.
 */
public class DB2Test extends BackEndTestCase {

	@Override
	protected IDataManager start(String dbName) throws Exception {
		return start("db2", "jdbc:h2:file:" + new File(folder.getRoot(), dbName).getAbsolutePath() + ";MODE=DB2", "sa", "");
	}

	@Test
	public void createsAndAltersAColumnWhoseNullabilityIsNotSet() throws Exception {
		IDataManager manager = start("unset");
		EntityBundle bundle = noteBundle();
		CyveVio.getInstance().addBundle(bundle, true);
		manager.execute(new DataSnip("Note", "ALTER TABLE NOTE ALTER COLUMN TEXT SET DATA TYPE VARCHAR(10)"));
		CyveVio.getInstance().addBundle(bundle, true);
		assertEquals("20", manager.getSnipManager().getCurrentColumns(null, "NOTE").get("text").scale);
	}
}
