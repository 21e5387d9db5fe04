/*
 * Holds global settings as static fields with coded defaults, alongside one instance that reads
 * and writes a Properties file. init records the path and calls load. load overwrites every static
 * value from the file, replaces many non-positive numbers with fallbacks, and logs the result. The
 * static setters change values directly, so anything set before load runs is overwritten by it.
 * save writes back only the loaded Properties, not values changed through the setters.
 */
package org.cyvevio.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * 
 *         Global properties container. Content of this class is loaded from a
 *         properties file.
 * 
 */

public class CommonProperties {
    /**
     * Stays null until load runs with a path; the typed getters and save all dereference it, so
     * they need load first.
     */
    protected Properties props;
    /**
     * Set only by init with a non-null argument; while it is null, load reads no file.
     */
    protected String filePath;

    /**
     * The only instance, since the constructor is private; load reads values through it, which is
     * the same object as this.
     */
    private static CommonProperties instance = new CommonProperties();
    private static int statementCasheSize = 50;
    private static int casheManagementTimeout = 2000;
    private static Integer connectionPoolSize = 5;
    private static Integer waitConnectionTimeout = 60;
    /**
     * Starts at 15000, but load falls back to 10000 when the file gives a non-positive value.
     */
    private static int statementTimeToLive = 15000;
    /**
     * Starts at 10000, but load falls back to 1000 when the file gives a non-positive value.
     */
    private static int batchSize = 10000;
    private static boolean clientSnipCashing = true;
    private static SnipPolicy snipPolicy = SnipPolicy.EXECUTE;
    private static Integer defaultStringLength = 512;
    private static boolean useDefaultProvider = true;
    private static int defaultBlobLength = 10000;
    private static int defaultClobLength = 10000;
    private static TableValidationPolicy tableValidationPolicy = TableValidationPolicy.BY_BUNDLE_CHANGE;
    private static boolean allowFlush = true;
    private static boolean verifyTables = true;
    private static boolean logDDL = false;

    private CommonProperties() {
    }

    /**
     * Initialize instance.
     * 
     * @param filePath
     *            String
     */
    public void init(String filePath) {
	// A null path leaves every setting unchanged; an IOException is rethrown unchecked, while a
	// NumberFormatException from a bad value passes through as is.
	if (filePath != null) {
	    this.filePath = filePath;
	    try {
		load();
	    } catch (IOException e) {
		throw new RuntimeException(e);
	    }
	}
    }

    private void logConfig(String message) {
	Logger.getLogger(getClass().getName()).config(message);
    }

    public void load() throws IOException {
	if (filePath != null) {
	    props = new Properties();
	    try (FileInputStream in = new FileInputStream(filePath)) {
		props.load(in);
	    }

	    // A missing numeric key reads as -1. statementCasheSize and casheManagementTimeout get no
	    // fallback check below, so a missing key leaves them at -1.
	    statementCasheSize = instance.getInteger("statementCasheSize");
	    statementTimeToLive = instance.getInteger("statementTimeToLive");
	    connectionPoolSize = instance.getInteger("connectionPoolSize");
	    casheManagementTimeout = instance
		    .getInteger("casheManagementTimeout");
	    waitConnectionTimeout = instance.getInteger("waitConnectionTimeout");
	    batchSize = instance.getInteger("batchSize");
	    // Missing boolean keys become true, so an absent logDDL key turns it on even though the
	    // field starts false.
	    clientSnipCashing = instance.getBoolean("clientSnipCashing");
	    defaultStringLength = instance.getInteger("defaultStringLength");
	    defaultBlobLength = instance.getInteger("defaultBlobLength");
	    defaultClobLength = instance.getInteger("defaultClobLength");
	    useDefaultProvider = instance.getBoolean("useDefaultProvider");
	    allowFlush = instance.getBoolean("allowFlush");
	    verifyTables = instance.getBoolean("verifyTables");
	    logDDL = instance.getBoolean("logDDL");
	    // A missing key gives the empty string, which valueOf rejects; that case and any unknown
	    // name both end at BY_BUNDLE_CHANGE.
	    try {
		tableValidationPolicy = TableValidationPolicy
			.valueOf(instance.getString("tableValidationPolicy"));
	    } catch (Exception e) {
		e.printStackTrace();
		tableValidationPolicy = TableValidationPolicy.BY_BUNDLE_CHANGE;
	    }

	    if (defaultBlobLength <= 0) {
		defaultBlobLength = 10000;
		logConfig(new StringBuilder().append(
			"***Default String Length  ").append(defaultBlobLength)
			.toString());
	    }

	    if (defaultClobLength <= 0) {
		defaultClobLength = 10000;
		logConfig(new StringBuilder().append(
			"***Default String Length  ").append(defaultClobLength)
			.toString());
	    }

	    if (defaultStringLength <= 0) {
		defaultStringLength = 512;
		logConfig(new StringBuilder().append(
			"***Default String Length  ").append(defaultStringLength)
			.toString());
	    }
	    // snipPolicy changes only when the key is present and non-empty; an unknown name throws
	    // IllegalArgumentException out of load.
	    if (instance.getString("snipPolicy").length() > 0) {
		snipPolicy = SnipPolicy.valueOf(instance.getString("snipPolicy"));
	    }
	    if (connectionPoolSize <= 0) {
		connectionPoolSize = 5;
		logConfig(new StringBuilder().append(
			"***Default connectionPoolSize  ").append(
			connectionPoolSize).toString());
	    }
	    if (waitConnectionTimeout <= 0) {
		waitConnectionTimeout = 60;
		logConfig(new StringBuilder().append(
			"***Default waitConnectionTimeout  ").append(
			waitConnectionTimeout).toString());
	    }

	    if (statementTimeToLive <= 0) {
		statementTimeToLive = 10000;
		logConfig(new StringBuilder().append(
			"***Default statementTimeToLive  ").append(
			statementTimeToLive).toString());
	    }

	    if (batchSize <= 0) {
		batchSize = 1000;
		logConfig(new StringBuilder().append("***Default batchSize  ")
			.append(batchSize).toString());
	    }
	}
	// The summary is logged at CONFIG level even when no file was read.
	logConfig(new StringBuilder().append("***ConnectionPoolSize  ").append(
		connectionPoolSize).append("   waitConnectionTimeout  ").append(
		waitConnectionTimeout).append("   statementTimeToLive  ").append(
		statementTimeToLive).append("   batchSize  ").append(batchSize)
		.toString());
    }

    /**
     * Missing boolean properties default to true.
     */
    private boolean getBoolean(String propName) {
	// Any text other than true, in any case, gives false.
	return Boolean.valueOf(props.getProperty(propName, "true"));
    }

    /**
     * Needs load to have run, so that props and filePath are set; the header comment records the
     * current time.
     */
    public void save() throws FileNotFoundException, IOException {
	try (FileOutputStream out = new FileOutputStream(filePath)) {
	    props.store(out, new StringBuilder().append(
		    "Edited by user at ").append(new Date()).toString());
	}
    }

    /**
     * Missing integer properties default to -1.
     */
    public Integer getInteger(String propName) {
	// A non-numeric value throws NumberFormatException.
	return Integer.valueOf(props.getProperty(propName, "-1"));
    }

    public Long getLong(String propName) {
	// A missing long reads as 0, unlike getInteger's -1.
	return Long.valueOf(props.getProperty(propName, "0"));
    }

    public String getString(String propName) {
	return props.getProperty(propName, "");
    }
    /**
     * Returns the same field as getStatementTimeToLive.
     */
    public static long getTimeToLive() {
	return statementTimeToLive;
    }
    public static int getCasheSize() {
	return statementCasheSize;
    }

    public static boolean getIsClientCashe() {
	return clientSnipCashing;
    }

    public static long getCasheManagementTimeout() {
	return casheManagementTimeout;
    }

    public static int getConnectionPoolSize() {
	return connectionPoolSize;
    }

    public static int getWaitConnectionTimeout() {
	return waitConnectionTimeout;
    }

    public static CommonProperties getInstance() {
	return instance;
    }
    public static int getBatchSize() {
	return batchSize;
    }
    public static SnipPolicy getSnipPolicy() {
	return snipPolicy;
    }

    public static int getDefaultStringLength() {
	return defaultStringLength;
    }
    public static int getDefaultBlobLength() {
	return defaultBlobLength;
    }
    public static int getDefaultClobLength() {
	return defaultClobLength;
    }
    public static boolean isUseDefaultProvider() {
	return useDefaultProvider;
    }
    public static TableValidationPolicy getTableValidationPolicy() {
	return tableValidationPolicy;
    }
    public static boolean getAllowFlush() {
	return allowFlush;
    }
    public static int getStatementCasheSize() {
	return statementCasheSize;
    }
    public static long getStatementTimeToLive() {
	return statementTimeToLive;
    }

    public static void setStatementCasheSize(int statementCasheSize) {
	CommonProperties.statementCasheSize = statementCasheSize;
    }
    public static boolean isClientSnipCashing() {
	return clientSnipCashing;
    }
    public static void setClientSnipCashing(boolean clientSnipCashing) {
	CommonProperties.clientSnipCashing = clientSnipCashing;
    }
    public static void setCasheManagementTimeout(int casheManagementTimeout) {
	CommonProperties.casheManagementTimeout = casheManagementTimeout;
    }
    /**
     * getConnectionPoolSize unboxes this field, so storing null here makes that getter throw
     * NullPointerException.
     */
    public static void setConnectionPoolSize(Integer connectionPoolSize) {
	CommonProperties.connectionPoolSize = connectionPoolSize;
    }
    public static void setWaitConnectionTimeout(Integer waitConnectionTimeout) {
	CommonProperties.waitConnectionTimeout = waitConnectionTimeout;
    }
    public static void setBatchSize(int batchSize) {
	CommonProperties.batchSize = batchSize;
    }
    public static void setSnipPolicy(SnipPolicy snipPolicy) {
	CommonProperties.snipPolicy = snipPolicy;
    }
    public static void setDefaultStringLength(Integer defaultStringLength) {
	CommonProperties.defaultStringLength = defaultStringLength;
    }
    public static void setUseDefaultProvider(boolean useDefaultProvider) {
	CommonProperties.useDefaultProvider = useDefaultProvider;
    }
    public static void setDefaultBlobLength(int defaultBlobLength) {
	CommonProperties.defaultBlobLength = defaultBlobLength;
    }
    public static void setDefaultClobLength(int defaultClobLength) {
	CommonProperties.defaultClobLength = defaultClobLength;
    }

    public static void setTableValidationPolicy(
	    TableValidationPolicy tableValidationPolicy) {
	CommonProperties.tableValidationPolicy = tableValidationPolicy;
    }

    public static void setAllowFlush(boolean allowFlush) {
	CommonProperties.allowFlush = allowFlush;
    }

    public static boolean isVerifyTables() {
	return verifyTables;
    }

    public static void setVerifyTables(boolean verifyTables) {
	CommonProperties.verifyTables = verifyTables;
    }

    public static boolean isLogDDL() {
	return logDDL;
    }

    public static void setLogDDL(boolean logDDL) {
	CommonProperties.logDDL = logDDL;
    }
}
