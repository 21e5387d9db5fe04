/*
 * Builds a password-protected H2 source and an empty destination with identical tables, then
 * writes pipe settings that name both. It starts the data layer from the H2 back end's plugin.xml
 * and pumps everything. Finally it reads the destination over plain JDBC: WORDS and GROUPGUIDE
 * must arrive unchanged, while HRUKZ articles arrive rewritten from HTML into a line-based form.
 */
package org.cyvevio.db.pipe;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvevio.CyveVio;
import org.cyvevio.db.h2.H2Connector;
import org.cyvevio.parser.DOMReader;
import org.cyvevio.parser.DSBuilderProvider;
import org.cyvevio.parser.DSConnectorProvider;
import org.cyvevio.parser.DSDataSourceProvider;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Pumps a legacy dictionary made here (H2 files, schema DWEEB) into a destination with the same
 * tables, the data layer started as PipeApplication starts it, and reads the destination back.
 */
public class PipeFactoryTest {

	/**
	 * The same DDL creates source and destination, so the pump copies between identical tables in
	 * schema DWEEB.
	 */
	private static final String SCHEMA = "CREATE SCHEMA DWEEB;"
			+ "CREATE TABLE DWEEB.WORDS(ID BIGINT PRIMARY KEY, WORD VARCHAR(100));"
			+ "CREATE TABLE DWEEB.GROUPGUIDE(ID BIGINT PRIMARY KEY, DESCRIPTION VARCHAR(100), KZ VARCHAR(100), NAME VARCHAR(100));"
			+ "CREATE TABLE DWEEB.HRUKZ(ID BIGINT PRIMARY KEY, WORD_ID BIGINT, DICT_ID BIGINT, GROUP_ID BIGINT, ARTICLE VARCHAR(4000), CONFIRM_ID INT);";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeDefault() {
		CyveVio.getDefault().close();
	}

	private String url(String path) {
		return "jdbc:h2:file:" + new File(folder.getRoot(), path).getAbsolutePath();
	}

	/**
	 * Runs the whole string in one execute, relying on H2 to accept several semicolon-separated
	 * statements, and closes both handles.
	 */
	private void execute(String url, String password, String sql) throws SQLException {
		try (Connection connection = DriverManager.getConnection(url, "sa", password);
				Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

	/**
	 * Renders each destination row as its columns joined by "|". For example, ID 1 and WORD 'дом'
	 * become "1|дом".
	 */
	private List<String> rows(String sql) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection connection = DriverManager.getConnection(url("dest/data"), "sa", "");
				ResultSet set = connection.createStatement().executeQuery(sql)) {
			while (set.next()) {
				StringBuilder row = new StringBuilder();
				// getString gives null for SQL NULL, and StringBuilder.append writes that as
				// "null".
				for (int column = 1; column <= set.getMetaData().getColumnCount(); column++)
					row.append(column > 1 ? "|" : "").append(set.getString(column));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	public void pumpsLegacyDictionaryWithCleanedArticles() throws Exception {
		// The source lives at dic/dweeb/data with password old, matching dic.folder,
		// dic.names=dweeb and dic.password=old in the settings below.
		execute(url("dic/dweeb/data"), "old", SCHEMA
				+ "INSERT INTO DWEEB.WORDS VALUES (1, 'дом'), (2, 'әке'), (3, 'брать'), (4, 'место');"
				+ "INSERT INTO DWEEB.GROUPGUIDE VALUES (1, 'general', 'жалпы', 'Common'), (2, 'verbs', 'етістік', 'Verbs');"
				+ "INSERT INTO DWEEB.HRUKZ VALUES (10, 1, 7, 1, '<P><B>дом</B> 1. house; building 2. home</P>', 1),"
				+ " (11, 2, 7, 1, '<P>&#1241;ке &quot;father&quot;; quick dad; quit; dad&#39;s &#171;үй&#187;</P>', 0),"
				+ " (12, 3, 7, 2, '<P>\u0406 take; \u0406\u0406 get &lt;&gt; take part (in)</P>', 1),"
				+ " (13, 4, 7, 2, '<P>X\u0406 орын; X жер</P>', 1);");
		execute(url("dest/data"), "", SCHEMA);
		File settings = folder.newFile("pipe.properties");
		// The destination is named destination, is the default, and uses context h2 with an empty
		// password. The dic keys tell the pump where the source dictionaries are and which
		// language pair they hold.
		Files.write(settings.toPath(), ("dname=destination\nurl=" + url("dest/data") + "\nuser=sa\npassword=\ncontextId=h2\nisDefault=true\n"
				+ "dic.folder=" + new File(folder.getRoot(), "dic").getAbsolutePath() + "\ndic.password=old\ndic.names=dweeb\ndic.pairs=RU-KZ\n")
				.getBytes(StandardCharsets.ISO_8859_1));

		// the H2 back end's plugin.xml, as PipeApplication reads it from the bundle
		File plugin = new File(folder.getRoot(), "plugin.xml");
		// This location is the code source holding H2Connector. A loader over it with a null
		// parent finds only that back end's plugin.xml, not another one on the test classpath.
		URL h2 = H2Connector.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { h2 }, null);
				InputStream in = loader.getResourceAsStream("plugin.xml")) {
			Files.copy(in, plugin.toPath());
		}
		// Builders and connectors come from the copied plugin.xml sections named builder and
		// connector.
		CyveVio.start(false, null, new DSBuilderProvider(new DOMReader("builder", plugin.getPath())),
				new DSConnectorProvider(new DOMReader("connector", plugin.getPath())), new DSDataSourceProvider());
		PipeFactory.getInstance().pumpAll(settings.getPath());

		assertEquals(Arrays.asList("1|дом", "2|әке", "3|брать", "4|место"), rows("SELECT * FROM DWEEB.WORDS ORDER BY ID"));
		assertEquals(Arrays.asList("1|general|жалпы|Common", "2|verbs|етістік|Verbs"), rows("SELECT * FROM DWEEB.GROUPGUIDE ORDER BY ID"));
		// Tags are dropped and entities decoded, so &#1241; becomes ә and &#39; becomes an
		// apostrophe. Quoted text becomes parenthesised, "1." starts a "$1." line, and each "; "
		// starts a "- " line. The Cyrillic І used as a Roman numeral gives "#I", "XІ" gives "#XI",
		// and "<>" gives "◊". "(in)" gains spaces.
		assertEquals(Arrays.asList(
				"10|1|7|1|\nдом\n$1.\nhouse\n- building\n$2.\nhome|1",
				"11|2|7|1|\nәке (father)\n- quick dad\n- quit\n- dad's «үй»|0",
				"12|3|7|2|\n#I\ntake\n#II\nget\n◊\ntake part ( in )|1",
				"13|4|7|2|\n#XI\nорын\n#X\nжер|1"), rows("SELECT * FROM DWEEB.HRUKZ ORDER BY ID"));
	}
}
