/*
 * Runs Snip statements against a data source and queries its catalog. TableManager calls
 * isTableExists, then either runs a create statement through execute or fetches the existing
 * columns with getCurrentColumns to compare them. Transaction control is available through
 * beginTransaction, commit, rollback and requestCommit.
 */
package org.cyvevio.inface;

import java.util.Date;
import java.util.Map;

import org.cyvevio.exception.SnipManagerException;
import org.cyvevio.impl.Snip;
import org.cyvevio.meta.Column;

public interface ISnipManager {

	String getName();

	public Snip retrieve(Snip snip) throws SnipManagerException;

	public void execute(Snip snip) throws SnipManagerException;

	public void requestExecute(Snip snip);

	public Snip retrieveExecute(String snipId);

	Date getCurrentDate();

	IDataSource getDataSource();

	boolean isTableExists(String schemaName, String tableName) throws SnipManagerException;

	Map<String, Column> getCurrentColumns(String schemaName, String tableName) throws SnipManagerException;

	void close();

	void beginTransaction(String procedureName);

	void commit();

	void rollback();

	void requestCommit();

	void setPassword(String pass);
}
