package org.cyvevio.db.mysql;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

import org.cyvevio.BackEndTestCase;
import org.cyvevio.CyveVio;
import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.meta.Column;
import org.cyvevio.utils.DBType;
import org.junit.Before;
import org.junit.Test;

/**
 * The back end's jobs on the MySQL-compatible server that the settings cyvevio.mysql.url, .user and
 * .password name; by default the MariaDB that .ci/run starts on 127.0.0.1:3306 with database, user
 * and password cyvevio. Each test starts on that one database with no ITEM or LOB table.
 */
public class MySQLTest extends BackEndTestCase {

	private static final String URL = System.getProperty("cyvevio.mysql.url",
			"jdbc:mysql://127.0.0.1:3306/cyvevio?useSSL=false&characterEncoding=UTF-8");
	private static final String USER = System.getProperty("cyvevio.mysql.user", "cyvevio");
	private static final String PASSWORD = System.getProperty("cyvevio.mysql.password", "cyvevio");

	@Before
	public void dropTheTable() throws Exception {
		try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD)) {
			connection.createStatement().execute("DROP TABLE IF EXISTS ITEM, LOB");
		}
	}

	@Override
	protected IDataManager start(String dbName) throws Exception {
		return start("mysql", URL, USER, PASSWORD);
	}

	@Test
	public void pagesOnTheClientSide() throws Exception {
		assertPages();
	}

	@Test
	public void findsTheBlobAndClobColumnsItCreatedEqual() throws Exception {
		IDataManager manager = start("lobs");
		EntityBundle bundle = new EntityBundle("Lob", null, "LOB", null, false, false);
		bundle.setId(new SimpleAttribute("id", "id", DBType.LONG, null, null, null, null, false));
		bundle.addSimpleAttribute(new SimpleAttribute("data", "data", DBType.BLOB, null, null, null, null, true));
		// the note's nullability is left unset, as a bundle built in code may leave it
		bundle.addSimpleAttribute(new SimpleAttribute("note", "note", DBType.CLOB, null, null, null, null, null));
		CyveVio.getInstance().addBundle(bundle, true);
		Map<String, Column> columns = manager.getSnipManager().getCurrentColumns(null, "LOB");
		for (SimpleAttribute attribute : bundle.getAttrArray())
			assertTrue(attribute.column, new MySQLSnipBuilder().equalType(attribute, columns.get(attribute.column)));
	}
}
