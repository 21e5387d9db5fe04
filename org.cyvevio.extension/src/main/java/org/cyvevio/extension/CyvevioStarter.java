/*
 * Starts CyveVio inside an Eclipse runtime, with clause builders, connectors and mappings read
 * from three extension points and one fixed data source. eclipseStartSimple only builds an H2 file
 * URL and passes the default context, the default user and an empty password on to eclipseStart.
 */
package org.cyvevio.extension;

import java.io.File;

import org.cyvevio.CyveVio;
import org.cyvevio.impl.DataSource;
import org.cyvevio.impl.DummyDataSourceProvider;
import org.cyvevio.inface.IBundleProvider;
import org.cyvevio.parser.DSBuilderProvider;
import org.cyvevio.parser.DSConnectorProvider;
import org.cyvevio.parser.DSMappingProvider;
import org.cyvevio.parser.IXMLReader;

public class CyvevioStarter {
	public static final String DEFAULT_USER = "sa";
	public static final String DEFAULT_PASS = "";
	public static final String DEFAULT_CONTEXT = "h2";
	private static final String JDBC_H2_FILE = "jdbc:h2:file:";
	
	public static void eclipseStartSimple(String userDir){
		// For userDir "/home/u" on Unix this gives "jdbc:h2:file:/home/u/db/data", so H2 keeps its
		// files under the db folder of that directory.
		final String url = JDBC_H2_FILE+ userDir + File.separator + "db" + File.separator + "data";
		eclipseStart(DEFAULT_CONTEXT, url, DEFAULT_USER, DEFAULT_PASS);
	}
	
	public static void eclipseStart(String contextId, String url, String user, String password){
		// Each provider gets its own EclipseExtensionReader, so the extension point id decides
		// whether contributions feed builders, connectors or mappings, while the data source comes
		// from the arguments and not from extensions.
		CyveVio.start(true, null, 
				new DSBuilderProvider(new IXMLReader[] { new EclipseExtensionReader("org.cyvevio.clauseBuilder") }),
				new DSConnectorProvider(new IXMLReader[] { new EclipseExtensionReader("org.cyvevio.connector") }),
				new DummyDataSourceProvider(new DataSource(url, url, user, password, contextId, true)),
				new IBundleProvider[] { new DSMappingProvider(new IXMLReader[] { new EclipseExtensionReader("org.cyvevio.mapping") }) });
	}
}
