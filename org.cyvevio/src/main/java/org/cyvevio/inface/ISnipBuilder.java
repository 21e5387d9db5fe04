/*
 * Turns DataSnip requests and entity mappings into executable Snip statements for one context,
 * including the DDL for table and column changes. TableManager relies on it for table names,
 * default scale and precision, type comparison and column create and alter statements. It also
 * builds the create-table snip and initialises a per-bundle cache once a table has been verified.
 */
package org.cyvevio.inface;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.exception.BuildClauseException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.Snip;
import org.cyvevio.meta.Column;
import org.cyvevio.utils.DBType;
import org.cyvevio.utils.SnipType;

public interface ISnipBuilder {
	ISnipBuilder copy();

	Snip build(DataSnip snip) throws EntityNotMappedException, BuildClauseException;

	Snip buildUpdateColumnSnip(String entity, SimpleAttribute attribute) throws EntityNotMappedException;

	/**
	 * TableManager calls this to decide whether an existing column must be altered. When it
	 * returns false for a primary-key column, verification fails.
	 */
	boolean equalType(SimpleAttribute attribute, Column column);

	Snip buildCreateColumnSnip(String entity, SimpleAttribute attribute) throws EntityNotMappedException;

	String getContextId();

	/**
	 * The result may be qualified as "schema.table"; TableManager splits it at the single dot.
	 */
	String getCaseSensitiveTableName(EntityBundle parentBundle);

	String managePage(DataSnip snip, String query);

	/**
	 * TableManager.verifyTables calls this for each bundle right after that bundle's table has
	 * been verified.
	 */
	void initCashe(EntityBundle bundle) throws EntityNotMappedException, BuildClauseException;

	Snip getSnip(DataSnip snip) throws EntityNotMappedException, BuildClauseException;

	Snip saveSnipInt(Snip original) throws EntityNotMappedException, BuildClauseException;

	Snip updateSnipInt(Snip original) throws EntityNotMappedException, BuildClauseException;

	Snip deleteSnipInt(Snip original) throws EntityNotMappedException, BuildClauseException;

	<T> Snip getCollectionSnip(Collection<?> collection, SnipType type) throws EntityNotMappedException, BuildClauseException, WrongMethodException;

	Snip buildCreateSnip(DataSnip queryBundle) throws EntityNotMappedException, BuildClauseException;

	Snip[] buildFetch(DataSnip query) throws EntityNotMappedException, BuildClauseException;

	DataSnip createEntitySnip(String name) throws EntityNotMappedException;

	boolean isClientCashe();

	void init(DataSnip queryBundle) throws EntityNotMappedException, BuildClauseException;

	String buildSelect(DataSnip snip) throws EntityNotMappedException, BuildClauseException;

	int[] getParamTypeArray();

	Object[][] getCustomParamsTypes();

	Map<Integer, Snip> getSnipMap();

	void putParamsInt(DataSnip snip, List<Object> params) throws BuildClauseException, EntityNotMappedException;

	Object[][] customParamTypes(List<?> params);

	/**
	 * TableManager uses this and getDefaultPrecision to fill a null scale or precision on each
	 * attribute before comparing columns.
	 */
	Integer getDefaultScale(DBType type);

	Integer getDefaultPrecision(DBType type);

	void managePageParams(DataSnip snip, List<Object> params);

	String getDbTypeString(DBType type);

}
