/*
 * A stored record describing one dictionary: its names, the source, destination and group used to
 * filter searches, the connection settings of its database and its context, whether it is
 * connected or encrypted, and its item count. The fields are plain properties with no checks.
 */
package org.brinetia.common;

import org.cyvevio.impl.Data;

/**
 * A dictionary: the row of the settings database that registers it, and the same row in its own
 * database. nameOwn holds its description.
 */
public class Storage extends Data {

	private static final long serialVersionUID = 2146350950218417436L;

	private String nameEn;
	private String nameOwn;
	private String source;
	private String destination;
	private String group;
	private String url;
	private String user;
	private String password;
	private String contextId;
	/**
	 * Starts false and stays false until a caller marks the storage connected.
	 */
	private Boolean connected = false;
	/**
	 * The ten-argument constructor does not set this, so it stays false there too.
	 */
	private Boolean encrypted = false;
	/**
	 * Null until set, so readers treat null as zero items.
	 */
	private Integer itemCount;

	public Storage() {
	}

	/**
	 * Sets every field except encrypted and itemCount; the boolean argument is boxed into
	 * connected.
	 */
	public Storage(String nameEn, String nameOwn, String source, String destination, String group, String url,
			String user, String password, String contextId, boolean connected) {
		this.nameEn = nameEn;
		this.nameOwn = nameOwn;
		this.source = source;
		this.destination = destination;
		this.group = group;
		this.url = url;
		this.user = user;
		this.password = password;
		this.contextId = contextId;
		this.connected = connected;
	}

	/**
	 * Lists and combos that show a storage display its English name; this returns null while
	 * nameEn is unset.
	 */
	@Override
	public String toString() {
		return nameEn;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public String getNameOwn() {
		return nameOwn;
	}

	public void setNameOwn(String nameOwn) {
		this.nameOwn = nameOwn;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getContextId() {
		return contextId;
	}

	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	public Boolean getConnected() {
		return connected;
	}

	public void setConnected(Boolean connected) {
		this.connected = connected;
	}

	public Boolean getEncrypted() {
		return encrypted;
	}

	public void setEncrypted(Boolean encrypted) {
		this.encrypted = encrypted;
	}

	public Integer getItemCount() {
		return itemCount;
	}

	public void setItemCount(Integer itemCount) {
		this.itemCount = itemCount;
	}
}
