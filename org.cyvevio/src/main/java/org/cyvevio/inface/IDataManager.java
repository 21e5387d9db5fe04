package org.cyvevio.inface;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.exception.BuildClauseException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.SnipManagerException;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.Snip;
import org.cyvevio.utils.Function;
import org.cyvevio.utils.SnipPolicy;
import org.cyvevio.utils.SnipType;
import org.cyvevio.utils.TableValidationPolicy;

public interface IDataManager {
	/** Obtain the current date from the remote server.
	 * 
	 * @return java.util.Date formatted for concrete db*/
	public Date getCurrentDate();

	/** Execute select query to the database to obtain a rowset
	 * 
	 * @param DataSnip build with DataSnip.Builder
	 * @return Snip contains rowset, obtained from database
	 * @exception Any happened exception formulate into DataManagerException instance and throws only this */
	public Snip retrieve(DataSnip dataSnip);

	public Snip retrieve(Snip snip);

	/** Execute query without any snips, for manage of schema, triggers, functions or another specific sql commands.
	 * 
	 * @param DataSnip with any jdbc-valid sql query.
	 * @exception Any happened exception formulate into DataManagerException instance and throws only this */
	public void execute(DataSnip snip);

	public void execute(Snip snip);

	public void executeAs(Snip snip, SnipType type);

	public void create(Object entity);

	public void drop(Object entity);

	public int count(Object entity);

	public int sum(Object entity, String field);

	public int avg(Object entity, String field);

	public int max(Object entity, String field);

	public int min(Object entity, String field);

	public int function(Object entity, String field, Function function);

	/** Delete the first mapped entity with a given id from the database
	 * 
	 * @param Instance of class, previously mapped
	 * @exception Any happened exception formulate into DataManagerException instance and throws only this */
	public void delete(Object entity);

	/** Delete the all rows that has value parameter in his field parameter.
	 * It can remove duplicates.
	 * 
	 * @param param - object value of field of searched rows 
	 * @param field - String value of field name.
	 * @param entity - Entity, in which table rows are deleted
	 * @exception Any happened exception formulate into DataManagerException instance and throws only this */

	public void delete(Object entity, String field, Object param);

	void deleteAll(List<?> entities);

	/** Delete [first] mapped entity with a given id from the database
	 * 
	 * @param Instance of class, previously mapped and id, general id type
	 * @param Entity, in which table rows are deleted
	 * @exception Any happened exception formulate into DataManagerException instance and throws only this */
	public void deleteById(Object entity, Object id);

	/** Obtain the collection of mapped entities, receving from database 
	 * If class has a crosstable field,
	 * additinal query to this crosstable and its parent table is produced.
	 * 
	 * @param Instance of class, previously mapped
	 * @exception Any happened exception formulate into DataManagerException instance and throws only this */

	public <T> List<T> list(Object entity);

	public <T> List<T> list(Object entity, String field, Object param);

	public <T> List<T> list(Object entity, int offset, int limit);

	public <T> List<T> list(Object entity, String field, Object param, int offset, int limit);

	public <T> List<T> listCross(Class<T> clazz, String crossEntity, Object referenceEntity);

	public <T> List<T> listCross(Class<T> clazz, String crossEntityName, String attr, Object referenceEntity, boolean fromChild);

	/** Obtain first instance of mapped entity, receving from database 
	 * If class has a crosstable field,
	 * additinal query to this crosstable and its parent table is produced.
	 * 
	 * @param Instance of class, previously mapped
	 * @exception Any happened exception formulate into DataManagerException instance and throws only this */
	public <T> T first(Object entity);

	public <T> T first(Object original, String field, Object param);

	public <T> T firstById(Object entity, Object param);

	public <T> T firstCross(Class<T> clazz, String crossEntityName, Object referenceEntity);

	/** Save the entity in the database, grabbing its major data attributes
	 * 
	 * @param Instance of class, previously mapped
	 * @exception Any happened exception formulate into DataManagerException instance and throws only this */
	public void save(Object entity);

	void saveAll(Collection<?> entities);

	public void saveOrUpdate(Object entity);

	public void saveIfNotExists(Object entity);

	public void update(Object entity);

	public void update(Object original, String field, Object value);

	public ISnipManager getSnipManager();

	public void verifyTables() throws SnipManagerException, SQLException, BuildClauseException, EntityNotMappedException;

	public void verifyTable(EntityBundle bundle);

	public ISnipBuilder getBuilder();

	public String getName();

	public String getContextId();

	public void saveSet(String entity, Object... params);

	public Snip getSnip(DataSnip queryBundle);

	public void setSnipPolicy(SnipPolicy policy);

	public void setSnipPolicy(SnipPolicy policy, String changeSessionId);

	String getChangeSessionId();

	public void addSnipListener(ISnipListener listener);

	void setChangeSessionId(String sessionId);

	void saveOrUpdate(Snip snip);

	public void close();

	public void beginTransaction(String procedureName);

	public void commit();

	void rollback();

	void requestCommit();

	/** Get actual policy of accordation existing tables and entities
	 * 
	 * @return TableValidationPolicy */
	public TableValidationPolicy getValidationPolicy();

	/** Sets policy of accordation existing tables and mapped entities
	 * 
	 * @param TableValidationPolicy */
	public void setValidationPolicy(TableValidationPolicy validate);

}
