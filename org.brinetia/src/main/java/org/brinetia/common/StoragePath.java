/*
 * A stored record holding the source, destination and group of a search filter. Any field may be
 * null; the constructor only copies its three arguments.
 */
package org.brinetia.common;

import org.cyvevio.impl.Data;

/**
 * The source, destination and group that filter the storages searched.
 */
public class StoragePath extends Data {

	private static final long serialVersionUID = 5207431787419683203L;

	private String source;
	private String destination;
	private String group;

	public StoragePath() {
	}

	/**
	 * For example, ("EN", "DE", "All") filters from English to German in the group All.
	 */
	public StoragePath(String source, String destination, String group) {
		this.source = source;
		this.destination = destination;
		this.group = group;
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
}
