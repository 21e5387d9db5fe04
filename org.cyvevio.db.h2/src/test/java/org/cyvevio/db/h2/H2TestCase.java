package org.cyvevio.db.h2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.cyvevio.CyveVio;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.impl.DataSource;
import org.cyvevio.impl.DummyDataSourceProvider;
import org.cyvevio.inface.IBundleProvider;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.parser.DOMReader;
import org.cyvevio.parser.DSBuilderProvider;
import org.cyvevio.parser.DSConnectorProvider;
import org.cyvevio.parser.DSMappingProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Each test starts the data layer on its own H2 files in a temporary folder, with the module's
 * plugin.xml laid out as CyveVio.start expects: plugins/org.cyvevio.db.h2/plugin.xml beside
 * plugins/org.cyvevio.
 */
public abstract class H2TestCase {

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

	/** The plugin folder of org.cyvevio, with the H2 back end's plugin.xml beside it. */
	protected String pluginDir() throws IOException {
		File plugins = new File(folder.getRoot(), "plugins");
		File h2 = new File(plugins, "org.cyvevio.db.h2");
		h2.mkdirs();
		copy("/plugin.xml", new File(h2, "plugin.xml"));
		return new File(plugins, "org.cyvevio").getPath();
	}

	/** A copy of a class-path resource in the temporary folder. */
	protected String resource(String name) throws IOException {
		File file = new File(folder.getRoot(), name);
		if (!file.exists())
			copy("/" + name, file);
		return file.getPath();
	}

	private void copy(String name, File target) throws IOException {
		try (InputStream in = getClass().getResourceAsStream(name)) {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	protected String url(String name) {
		return "jdbc:h2:file:" + new File(folder.getRoot(), name).getAbsolutePath();
	}

	/**
	 * Starts with the library's cyvevio.properties on the H2 files of the given name, with the
	 * entities of the given mapping file.
	 */
	protected IDataManager start(String dbName, String mapping) throws IOException {
		String plugin = pluginDir() + ".db.h2" + File.separator + "plugin.xml";
		CyveVio.start(true, resource("cyvevio.properties"), new DSBuilderProvider(new DOMReader("builder", plugin)),
				new DSConnectorProvider(new DOMReader("connector", plugin)),
				new DummyDataSourceProvider(new DataSource("test", url(dbName), "sa", "", "h2", true)),
				new IBundleProvider[] { new DSMappingProvider(new DOMReader("schema", resource(mapping))) });
		return CyveVio.getDefault();
	}
}
