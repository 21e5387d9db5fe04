package org.cyvevio.db.mysql;

import java.sql.Connection;
import java.sql.DriverManager;

import org.cyvevio.BackEndTestCase;
import org.cyvevio.inface.IDataManager;
import org.junit.Before;
import org.junit.Test;

/**
 * The back end's jobs on the MySQL-compatible server that the settings cyvevio.mysql.url, .user and
 * .password name; by default the MariaDB that .ci/run starts on 127.0.0.1:3306 with database, user
 * and password cyvevio. Each test starts on that one database with no ITEM table.
 */
public class MySQLTest extends BackEndTestCase {

	private static final String URL = System.getProperty("cyvevio.mysql.url",
			"jdbc:mysql://127.0.0.1:3306/cyvevio?useSSL=false&characterEncoding=UTF-8");
	private static final String USER = System.getProperty("cyvevio.mysql.user", "cyvevio");
	private static final String PASSWORD = System.getProperty("cyvevio.mysql.password", "cyvevio");

	@Before
	public void dropTheTable() throws Exception {
		try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD)) {
			connection.createStatement().execute("DROP TABLE IF EXISTS ITEM");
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
}
