package org.cyvevio.impl;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.cyvevio.inface.IDataSource;

/**
 * Connection settings of one database: name, JDBC url, user, password, the context id that picks
 * the builder and connector, and whether it is the default source.
 */
public class DataSource implements IDataSource {

	private final String name;
	private final String url;
	private String user;
	private String password;
	private final String contextId;
	private final boolean current;

	public DataSource(String name, String url, String user, String password, String contextId, boolean current) {
		this.name = name;
		this.url = url;
		this.user = user;
		this.password = password;
		this.contextId = contextId;
		this.current = current;
	}

	/**
	 * Reads the settings from a properties file with the keys of the connect element: dname, url,
	 * user, password, contextId and isDefault.
	 */
	public DataSource(String fileName) throws IOException {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(fileName)) {
			props.load(in);
		}
		this.name = props.getProperty("dname");
		this.url = props.getProperty("url");
		this.user = props.getProperty("user");
		this.password = props.getProperty("password");
		this.contextId = props.getProperty("contextId");
		this.current = Boolean.parseBoolean(props.getProperty("isDefault"));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public String getUser() {
		return user;
	}

	@Override
	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getContextId() {
		return contextId;
	}

	@Override
	public boolean isCurrent() {
		return current;
	}

	@Override
	public IDataSource copy() {
		return new DataSource(name, url, user, password, contextId, current);
	}
}
