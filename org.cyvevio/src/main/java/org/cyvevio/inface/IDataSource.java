/*
 * Connection settings for one context: name, URL, user credentials and context id, with copy
 * support.
 */
package org.cyvevio.inface;

public interface IDataSource {
	String getName();

	String getURL();

	String getUser();

	void setUser(String user);

	String getPassword();

	String getContextId();

	boolean isCurrent();

	IDataSource copy();

	void setPassword(String password);
}
