/*
 * Starts the data layer on two sources read from an XML file, each on its own H2 files, and checks
 * that words saved through one manager are counted only in that source. It then adds a third
 * source at run time, counts its empty table, closes it and removes it, after which no manager is
 * handed out under that name.
 */
package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.cyvevio.CyveVio;
import org.cyvevio.impl.DataSource;
import org.cyvevio.inface.IBundleProvider;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.parser.DOMReader;
import org.cyvevio.parser.DSBuilderProvider;
import org.cyvevio.parser.DSConnectorProvider;
import org.cyvevio.parser.DSDataSourceProvider;
import org.cyvevio.parser.DSMappingProvider;
import org.junit.Test;

public class DataSourcesTest extends H2TestCase {

	/**
	 * Builds one datasource element whose url comes from url(name), so each source name gets its
	 * own H2 file in the temporary folder; both sources use the context h2.
	 */
	private String connect(String name, boolean isDefault) {
		return "<datasource isDefault=\"" + isDefault + "\"><connect dname=\"" + name + "\" url=\"" + url(name)
				+ "\" user=\"sa\" password=\"\" contextId=\"h2\"/></datasource>";
	}

	@Test
	public void managesSeveralDataSources() throws Exception {
		File sources = new File(folder.getRoot(), "sources.xml");
		Files.write(sources.toPath(), ("<sources>" + connect("main", true) + connect("archive", false) + "</sources>")
				.getBytes(StandardCharsets.UTF_8));
		// pluginDir returns the path of plugins/org.cyvevio, so appending ".db.h2" gives the
		// sibling folder where the H2 plugin.xml was copied.
		String plugin = pluginDir() + ".db.h2" + File.separator + "plugin.xml";
		// Unlike start in the base class, no properties file is given and the sources come from
		// sources.xml instead of one fixed DataSource.
		CyveVio.start(true, null, new DSBuilderProvider(new DOMReader("builder", plugin)),
				new DSConnectorProvider(new DOMReader("connector", plugin)),
				new DSDataSourceProvider(new DOMReader("datasource", sources.getPath())),
				new IBundleProvider[] { new DSMappingProvider(new DOMReader("schema", resource("words.xml"))) });
		// Both sources name the context h2, so it is expected once in the list.
		assertEquals(Arrays.asList("h2"), CyveVio.getInstance().getAvailableContexts());

		IDataManager archive = CyveVio.getInstance().getManager("archive");
		archive.verifyTables();
		archive.save(new Word("old", 1));
		CyveVio.getDefault().saveAll(Arrays.asList(new Word("new", 2), new Word("newer", 3)));
		// One word went to archive and two to the default source main, so the counts 1 and 2 show
		// the two sources keep separate tables.
		assertEquals(1, archive.count(Word.class));
		assertEquals(2, CyveVio.getDefault().count(Word.class));
		// A manager's name is expected to be its JDBC url, not the source name.
		assertEquals(url("archive"), archive.getName());
		archive.close();

		// The false flag keeps main as the default source.
		CyveVio.getInstance().putSource(new DataSource("third", url("third"), "sa", "", "h2", false));
		IDataManager third = CyveVio.getInstance().getManager("third");
		third.verifyTables();
		assertEquals(0, third.count(Word.class));
		third.close();
		CyveVio.getInstance().removeDataSource("third");
		assertNull(CyveVio.getInstance().getManager("third"));
	}
}
