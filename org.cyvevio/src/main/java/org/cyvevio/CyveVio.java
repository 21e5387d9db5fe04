/*
 * Static entry point that wires the configured providers together and hands out data managers. A
 * `start` overload loads properties, stores the snip builder, connector and data source providers,
 * registers bundle providers with `EntityMapper`, and calls `explore` on each provider. It then
 * builds the default manager from the default data source and can verify tables through it. Later
 * `getManager` calls build a fresh manager per named data source from the stored providers, so
 * `start` must run first.
 */
package org.cyvevio;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.exception.CyveVioException;
import org.cyvevio.impl.DataManager;
import org.cyvevio.impl.DataSource;
import org.cyvevio.impl.DummyDataSourceProvider;
import org.cyvevio.impl.SnipManager;
import org.cyvevio.inface.IBundleProvider;
import org.cyvevio.inface.IConnectorProvider;
import org.cyvevio.inface.IContextConnector;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.inface.IDataSource;
import org.cyvevio.inface.IDataSourceProvider;
import org.cyvevio.inface.ISnipBuilder;
import org.cyvevio.inface.ISnipBuilderProvider;
import org.cyvevio.parser.DOMReader;
import org.cyvevio.parser.DSBuilderProvider;
import org.cyvevio.parser.DSConnectorProvider;
import org.cyvevio.utils.CommonProperties;

public final class CyveVio {

	public static final String ID = "00000000-0000-0000-0000-000000000000";
	
	/**
	 * Eagerly created singleton; it carries the instance methods, while providers and the default
	 * manager live in static fields shared by all callers.
	 */
	private static CyveVio instance = new CyveVio();
	/**
	 * Filled by `start` from the default data source, or replaced through `setDefault`; stays null
	 * if the provider has no default source.
	 */
	private static IDataManager defaultManager;
	
	//Initialization 
	//Stores needed Providers
	private static IDataSourceProvider dataSourceProvider;
	private static IConnectorProvider connectorProvider;
	private static ISnipBuilderProvider builderProvider;
	private static boolean initialized = false;

	private static final String JDBC_H2_FILE = "jdbc:h2:file:";
	private static final String DEFAULT_USER = "sa";
	private static final String DEFAULT_PASS = "";
	private static final String DEFAULT_CONTEXT = "h2";
	
	private CyveVio(){}
	
    /**
     * Full initialisation; the other overloads end here. Any failure is printed, wrapped in
     * `CyveVioException` and rethrown, leaving `initialized` false.
     */
    public static void start(boolean checkTables, String propertiesPath, ISnipBuilderProvider builderPrr,
                             IConnectorProvider connectorPrr, IDataSourceProvider dataSourcePrr, IBundleProvider... bundleProviders) {
        CommonProperties.getInstance().init(propertiesPath);
        builderProvider = builderPrr;
        connectorProvider = connectorPrr;
        dataSourceProvider = dataSourcePrr;
        EntityMapper.setBundleProviders(bundleProviders);
        try {
			// Providers are explored before `buildManager`, because building looks up connectors
			// and builders by context id through `getItem`.
			connectorProvider.explore();
			builderProvider.explore();
			dataSourceProvider.explore();
            EntityMapper.explore();
            defaultManager = instance.buildManager(dataSourceProvider.getDefault());
            // Table verification is skipped when no default manager could be built.
            if (checkTables && null != defaultManager) {
    			defaultManager.verifyTables();
    		}
            initialized = true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new CyveVioException(e);
		}
    }
    
    /**
     * Reads plugin descriptors from `pluginDir + ".db." + contextId + separator + "plugin.xml"`,
     * for example `plugins.db.h2/plugin.xml`, and wraps one data source named "simple" in a
     * `DummyDataSourceProvider`.
     */
    public static void start(boolean checkTables, String pluginDir, String contextId, String url, String user, String password) {
    	String contextStr = pluginDir+".db."+contextId+File.separator+"plugin.xml";
    	start(checkTables, null, new DSBuilderProvider(new DOMReader("builder", contextStr)),
                new DSConnectorProvider(new DOMReader("connector", contextStr)), 
                new DummyDataSourceProvider(new DataSource("simple", 
                        (contextId.equalsIgnoreCase(DEFAULT_CONTEXT) && !url.contains("jdbc:h2") ? JDBC_H2_FILE : "")+url, user, password, contextId, true)));
    }
    
    /**
     * Shortcut using the H2 context and default credentials, with the database at
     * `pluginDir/db/data` and no table check; for example, "plugins" gives
     * "jdbc:h2:file:plugins/db/data" on a system whose separator is "/".
     */
    public static void start(String pluginDir) {
    	String url = JDBC_H2_FILE + pluginDir + File.separator + "db" + File.separator + "data";
    	start(false, pluginDir, DEFAULT_CONTEXT, url, DEFAULT_USER, DEFAULT_PASS);
    }
    
    public void addBundleProvider(IBundleProvider bundleProvider) throws Exception {
		EntityMapper.addBundleProvider(bundleProvider);
	}

	public static IDataManager getDefault(){
        return defaultManager;
    }

	public static CyveVio getInstance() {
		return instance;
	}

	/**
	 * Builds a new manager on each call; an unknown name is logged and yields null, while SQL
	 * errors are rethrown as `CyveVioException`.
	 */
	public IDataManager getManager(String dname){
		IDataSource dataSource = dataSourceProvider.getItem(dname);
		if (null == dataSource) {
			Logger.getLogger(this.getClass().getName()).severe("***Datasource not found for dname: " + dname);
			return null;
		}
		try {
			return buildManager(dataSource);
		} catch (SQLException e) {
			throw new CyveVioException(e);
		}
    }
	
	/**
	 * Connector and snip builder are both chosen by the data source's context id, and both must
	 * exist. The manager receives `conn.copy(dataSource.copy())` and `snipBuilder.copy()` rather
	 * than the provider's own objects.
	 */
	private IDataManager buildManager(IDataSource dataSource) throws SQLException {
		if (null == dataSource) {
			return null;
		}
		IContextConnector conn = connectorProvider.getItem(dataSource.getContextId());
		if (null == conn) {
			throw new CyveVioException("***Connector not found for context: " + dataSource.getContextId());
		}
		ISnipBuilder snipBuilder = builderProvider.getItem(dataSource.getContextId());
		if (null == snipBuilder) {
			throw new CyveVioException("***Snip builder not found for context "+dataSource.getContextId());
		} 
		return new DataManager(new SnipManager(conn.copy(dataSource.copy())), snipBuilder.copy());
	}
	
	/**
	 * Registers the bundle under its entity name; the table check goes through the default
	 * manager, so that manager must already be set.
	 */
	public void addBundle(EntityBundle bundle, boolean checkTable){
        EntityMapper.addBundle(bundle.entity, bundle);
		if (checkTable) {
			getDefault().verifyTable(bundle);
		}
	}
	
	public void putSource(DataSource dataSource){
		dataSourceProvider.putSource(dataSource);
	}
	
	public void removeDataSource(String dname){
		dataSourceProvider.removeSource(dname);
	}

	public List<String> getAvailableContexts(){
		return connectorProvider.getAvailableContexts();
	}

	public static void setDefault(IDataManager defaultManager) {
		CyveVio.defaultManager = defaultManager;
	}
}
