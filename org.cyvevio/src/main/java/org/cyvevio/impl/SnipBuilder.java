package org.cyvevio.impl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.cyvevio.bundle.DBIndex;
import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.bundle.EntityPart;
import org.cyvevio.bundle.ReferenceAttribute;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.exception.BuildClauseException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.inface.ISnipBuilder;
import org.cyvevio.meta.Column;
import org.cyvevio.utils.ChildPolicy;
import org.cyvevio.utils.CommonProperties;
import org.cyvevio.utils.Composer;
import org.cyvevio.utils.Condition;
import org.cyvevio.utils.Constraint;
import org.cyvevio.utils.DBType;
import org.cyvevio.utils.Function;
import org.cyvevio.utils.InstanceManager;
import org.cyvevio.utils.LangUtils;
import org.cyvevio.utils.LogicValue;
import org.cyvevio.utils.SnipType;
import org.cyvevio.utils.SnipUtils;

/**
 * Common abstract class to prepare snip for various databases
 *
 */
public abstract class SnipBuilder implements ISnipBuilder {

/** The context id. */
private final String contextId;

/** The sql mask. */
protected String CREATE_TABLE = "CREATE TABLE {0} (\n{1}\n);\n{2};\n{3}", CREATE_INDEX = "CREATE {2} INDEX INDX_{0}_{1} ON {3}({4})", ALTER_TABLE = "ALTER TABLE {0} ADD CONSTRAINT PK_{1}_{2} PRIMARY KEY ({3})", ALTER_TABLE_CHANGE = "ALTER TABLE {0} ALTER COLUMN {1}",
        ALTER_TABLE_ADD = "ALTER TABLE {0} ADD {1}", SELECT_FROM = "SELECT {0} {1} FROM {2} {3}", INSERT_INTO = "INSERT INTO {0} ({1}) VALUES({2})", UPDATE_WHERE = "UPDATE {0} SET {1} {2}", DELETE_FROM = "DELETE  FROM {0} {1} {2}";

/** The columns. */
protected StringBuilder columns;

/** The tables. */
protected StringBuilder tables;

/** The comma columns. */
protected StringBuilder commaColumns;

/** The comma tokens. */
protected StringBuilder commaTokens;

/** The where. */
protected StringBuilder where;

/** The values. */
protected StringBuilder values;

/** The alias map. */
protected Map<String, String> aliasMap = new HashMap<String, String>();

/** The params. */
protected List<Object> params = new ArrayList<Object>();

/** The params types. */
protected List<Integer> paramsTypes = new ArrayList<Integer>();

/** The alias index. */
protected int aliasIndex = 0;

/** The caching flag. */
private boolean isClientCashe;

/** The snip map. */
private Map<Integer, Snip> snipMap = new HashMap<Integer, Snip>();

/** The default string length. */
protected int defaultStringLength;

/**
 * Instantiates a new snip builder.
 * 
 * @param contextId
 *            the context id
 */
public SnipBuilder(String contextId) {
    this.contextId = contextId;
    this.isClientCashe = CommonProperties.getIsClientCashe();
    this.defaultStringLength = CommonProperties.getDefaultStringLength();
}

@Override
public abstract ISnipBuilder copy();

@Override
public void init(DataSnip rootSnip) throws EntityNotMappedException, BuildClauseException {
    // the bundles first: mapping one may build its table with this builder
    initInt(rootSnip);
    initBuilders();
}

/**
 * Inits the SB.
 */
protected void initBuilders() {
    this.columns = new StringBuilder();
    this.tables = new StringBuilder();
    this.commaColumns = new StringBuilder();
    this.commaTokens = new StringBuilder();
    this.where = new StringBuilder();
    this.values = new StringBuilder();
    this.aliasMap.clear();
    this.params.clear();
    this.paramsTypes.clear();
    this.aliasIndex = 0;
}

/**
 * Inits the internal.
 * 
 * @param rootSnip
 *            the root snip
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
public void initInt(DataSnip rootSnip) throws EntityNotMappedException, BuildClauseException {
    if (rootSnip.getEntityName() != null && rootSnip.getBundle() == null) {
	rootSnip.setBundle(EntityMapper.getBundle(rootSnip.getEntityName()));
    }
    for (DataSnip subSnip : rootSnip.getJoinList()) {
	initInt(subSnip);
    }
    for (DataSnip subSnip : rootSnip.getFetchList()) {
	initInt(subSnip);
    }
}

@Override
public void initCashe(EntityBundle eb) throws EntityNotMappedException, BuildClauseException {
    if (isClientCashe) {
	DataSnip subSnip = createEntitySnip(eb.entity);
	subSnip.setSnipType(SnipType.INSERT);
	putSnip(subSnip);
	subSnip = createEntitySnip(eb.entity);
	subSnip.setSnipType(SnipType.UPDATE);
	subSnip.whereId(0);
	putSnip(subSnip);
	putSnip(DataSnip.count(eb.entity));
	putSnip(DataSnip.count(eb.entity).whereId(0));
	putSnip(DataSnip.delete(eb.entity));
	putSnip(DataSnip.delete(eb.entity).whereId(0));
	putSnip(DataSnip.select(eb.entity));
	putSnip(DataSnip.select(eb.entity).whereId(0));
    }
}

/**
 * Creates the entity snip.
 * 
 * @param entity
 *            the entity
 * @return the data snip
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 */
public DataSnip createEntitySnip(String entity) throws EntityNotMappedException {
    DataSnip snip = DataSnip.none(entity);
    for (SimpleAttribute attr : EntityMapper.getBundle(entity).getAttrArray()) {
	snip.what(attr.name, null);
    }
    return snip;
}

@Override
public Snip getSnip(DataSnip dataSnip) throws EntityNotMappedException, BuildClauseException {
    Snip snip = null;
    if (isClientCashe && dataSnip.isCasheSnip()) {
	switch (dataSnip.getSnipType()) {
	case CREATE:
	    snip = build(dataSnip);
	    break;
	case DROP:
	    snip = build(dataSnip);
	    break;
	case EXECUTE:
	    snip = build(dataSnip);
	    break;
	case GROUP:
	    snip = build(dataSnip);
	    break;
	default:
	    break;
	}
	if (snip == null) {
	    snip = snipMap.get(dataSnip.hashCode());
	    if (snip == null) {
		snip = build(dataSnip);
		if (dataSnip.getFetchList().size() == 0)
		    snipMap.put(dataSnip.hashCode(), snip.copy());
	    } else {
		snip = snip.copy();
		putParams(snip, dataSnip);
	    }
	}
    } else {
	snip = build(dataSnip);
    }
    if (dataSnip.isPrintSnip()) {
	Logger.getLogger(getClass().getName()).warning(snip.toString());
    }
    return snip;
}

/**
 * Put params snip.
 * 
 * @param snip
 *            the snip
 * @param ds
 *            the DataSnip
 * @throws BuildClauseException
 *             the build clause exception
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 */
private void putParams(Snip snip, DataSnip ds) throws BuildClauseException, EntityNotMappedException {
    // the key holds only whether there is a page: a connector that pages on the client reads its bounds from the snip
    snip.fromRow = ds.getFromRow();
    snip.fetchSize = ds.getFetchSize();
    if (!ds.isEmptyParams()) {
	List<Object> list = new ArrayList<Object>();
	putParamsInt(ds, list);
	if (list.size() > 0) {
	    snip.setData(customParamTypes(list));
	} else
	    snip.setData(null);
    }
    for (DataSnip subDataSnip : ds.getFetchList()) {
	for (Snip subSnip : snip.getFetch()) {
	    if (subSnip.entity.equals(subDataSnip.getEntityName())) {
		putParams(subSnip, subDataSnip);
	    }
	}
    }
}

/**
 * Put snip to map.
 * 
 * @param ds
 *            the DataSnip
 * @throws BuildClauseException
 *             the build clause exception
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 */
private void putSnip(DataSnip ds) throws BuildClauseException, EntityNotMappedException {
    Snip snip = build(ds);
    snipMap.put(ds.hashCode(), snip);
}

/**
 * Put params internal.
 * 
 * @param ds
 *            the DataSnip
 * @param list
 *            the list
 * @throws BuildClauseException
 *             the build clause exception
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 */
public void putParamsInt(DataSnip ds, List<Object> list) throws BuildClauseException, EntityNotMappedException {
    Condition cond = ds.getWhat();
    if (cond != null) {
	addParams(list, cond, true);
    }
    cond = ds.getWhere();
    if (cond != null) {
	addParams(list, cond, false);
    }
    if (!ds.getSnipType().equals(SnipType.INSERT)) {
	cond = EntityMapper.getBundle(ds.getEntityName()).getDiscriminator();
	if (cond != null) {
	    addParams(list, cond, false);
	}
    }
    for (DataSnip join : ds.getJoinList()) {
	putParamsInt(join, list);
    }
    // the page closes the statement, after the joined snips' conditions
    if (ds.getFetchSize() > 0) {
	managePageParams(ds, list);
    }
}

/**
 * Add params.
 * 
 * @param list
 *            the list
 * @param cond
 *            the cond
 * @param isWhat
 *            the is what
 * @throws BuildClauseException
 *             the build clause exception
 */
private void addParams(List<Object> list, Condition cond, boolean isWhat) throws BuildClauseException {
    for (LogicValue val : cond.getValueList()) {
	if (val.getValue() == null && !isWhat) {
	    continue;
	}
	list.add(val.getValue());
    }
    for (Condition child : cond.getChildList()) {
	addParams(list, child, isWhat);
    }
}

@Override
public Snip updateSnipInt(Snip entrySnip) throws EntityNotMappedException, BuildClauseException {
    EntityBundle parentBundle = EntityMapper.getBundle(entrySnip.entity);
    DataSnip ds = createEntitySnip(entrySnip.entity);
    ds.setSnipType(SnipType.UPDATE);
    ds.whereId(entrySnip.getData()[0][0]);
    String[] columns = parentBundle.getAttrNameArray();
    ds.clearWhat();
    for (int i = 1; i < columns.length; i++) {
	ds.what(columns[i], entrySnip.getData()[0][i]);
    }
    Snip snip = build(ds);
    Snip[] fetchs = entrySnip.getFetch();
    if (fetchs != null && fetchs.length > 0) {
	Snip[] newFetchs = new Snip[fetchs.length];
	for (int i = 0; i < fetchs.length; i++) {
	    newFetchs[i] = updateSnipInt(fetchs[i]);
	}
	snip.setFetch(newFetchs);
	return snip;
    } else {
	return snip;
    }
}

@Override
public Snip saveSnipInt(Snip entrySnip) throws EntityNotMappedException, BuildClauseException {
    DataSnip ds = createEntitySnip(entrySnip.entity);
    ds.setSnipType(SnipType.INSERT);
    Snip snip = build(ds);
    snip.setData(entrySnip.getData());
    Snip[] fetchs = entrySnip.getFetch();
    if (fetchs != null && fetchs.length > 0) {
	Snip[] newFetchs = new Snip[fetchs.length];
	for (int i = 0; i < fetchs.length; i++) {
	    newFetchs[i] = saveSnipInt(fetchs[i]);
	}
	snip.setFetch(newFetchs);
	return snip;
    } else {
	return snip;
    }
}

@Override
public Snip deleteSnipInt(Snip entrySnip) throws EntityNotMappedException, BuildClauseException {
    DataSnip ds = DataSnip.delete(entrySnip.entity);
    EntityBundle bundle = EntityMapper.getBundle(entrySnip.entity);
    for (int i = 0; i < entrySnip.getData().length; i++) {
	ds.where(bundle.getId().name, entrySnip.getData()[i][0]);
    }
    Snip snip = build(ds);
    Snip[] fetchs = entrySnip.getFetch();
    if (fetchs != null && fetchs.length > 0) {
	Snip[] newFetchs = new Snip[fetchs.length];
	for (int i = 0; i < fetchs.length; i++) {
	    newFetchs[i] = deleteSnipInt(fetchs[i]);
	}
	snip.setFetch(newFetchs);
	return snip;
    } else {
	return snip;
    }
}

/**
 * Gets the id value of a mapped object.
 * 
 * @param object
 *            the object
 * @return the id value
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws WrongMethodException
 *             the wrong method exception
 */
public Object getIdValue(Object object) throws EntityNotMappedException, WrongMethodException {
    return EntityMapper.getBundle(object.getClass().getName()).getId().executeGetter(object);
}

@Override
public <T> Snip getCollectionSnip(Collection<?> collection, SnipType snipType) throws EntityNotMappedException, BuildClauseException, WrongMethodException {
    Snip snip = null;
    Object instance = collection.iterator().next();
    EntityBundle bundle = EntityMapper.getBundle(instance.getClass().getName());
    Object[] array = collection.toArray();
    Object[][] dataArray = new Object[array.length][];
    if (snipType.equals(SnipType.DELETE)) {
	snip = getSnip(DataSnip.delete(instance.getClass().getName()).whereId(0));
	SimpleAttribute idAttr = bundle.getId();
	for (int i = 0; i < array.length; i++) {
	    dataArray[i] = new Object[] { idAttr.executeGetter(array[i]) };
	}
	snip.setData(dataArray);
	return snip;
    }
    if (snipType.equals(SnipType.INSERT)) {
	snip = getSnip(InstanceManager.flush(instance));
	List<Snip> fetchList = new ArrayList<Snip>();
	for (int i = 0; i < array.length; i++) {
	    dataArray[i] = bundle.flush(array[i]);
	    // the children and parts of every object, not only of the first
	    DataSnip each = InstanceManager.flush(array[i]);
	    if (each.getFetchList().size() > 0)
		fetchList.addAll(Arrays.asList(build(each).getFetch()));
	}
	snip.setData(dataArray);
	snip.setFetch(fetchList.toArray(new Snip[0]));
	return snip;
    }
    return snip;
}

/**
 * Gets the params.
 * 
 * @return the params
 */
protected List<Object> getParams() {
    return params;
}

/**
 * Gets the table name.
 * 
 * @param baseName
 *            the base name
 * @return the table name
 */
protected String getTableName(String baseName) {
    String alias = aliasMap.get(baseName);
    if (alias == null) {
	aliasIndex++;
	alias = new StringBuilder("t").append(aliasIndex).toString();
	aliasMap.put(baseName, alias);
    }
    return alias;
}

/**
 * Builds the function.
 * 
 * @param snip
 *            the DataSnip
 * @return the string
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
protected String buildFunction(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    buildTablesClause(snip);
    buildWhereClause(snip);
    String columnName = LangUtils.isEmptyString(snip.getExtraAttribute()) ? SnipUtils.NN : snip.getBundle().getAttribute(snip.getExtraAttribute()).column;
    return MessageFormat.format(SELECT_FROM, Function.toString(snip.getFunction(), columnName), SnipUtils.NN, tables.toString(), where.toString());
}

/**
 * Builds the delete clause.
 * 
 * @param snip
 *            the DataSnip
 * @return the string
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
protected String buildDelete(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    buildWhereClause(snip);
    return MessageFormat.format(DELETE_FROM, getCaseSensitiveTableName(snip.getBundle()), where.length() > 0 ? getTableName(snip.getBundle().table) : SnipUtils.NN, where.toString());
}

/**
 * Builds the insert clause.
 * 
 * @param snip
 *            the DataSnip
 * @return the string
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 */
protected String buildInsert(DataSnip snip) throws EntityNotMappedException {
    buildCommaColumnsAndTokensClause(snip);
    return MessageFormat.format(INSERT_INTO, getCaseSensitiveTableName(snip.getBundle()), commaColumns.toString(), commaTokens.toString());
}

/**
 * Builds the select clause.
 * 
 * @param snip
 *            the snip
 * @return the string
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
public String buildSelect(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    snip.getBundle().buildColumns(snip);
    buildColumnsClause(snip);
    buildTablesClause(snip);
    buildWhereClause(snip);
    buildOrderBy(snip);
    return MessageFormat.format(SELECT_FROM, snip.getDistinct() ? SnipUtils.DISTINCT : SnipUtils.NN, columns.toString(), tables.toString(), where.toString());
}

/**
 * Builds the update clause.
 * 
 * @param snip
 *            the snip
 * @return the string
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
protected String buildUpdate(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    buildTablesClause(snip);
    buildUpdateValuesClause(snip);
    buildWhereClause(snip);
    return MessageFormat.format(UPDATE_WHERE, getCaseSensitiveTableName(snip.getBundle()), values.toString(), where.toString());
}

/**
 * Builds the drop clause.
 * 
 * @param snip
 *            the snip
 * @return the string
 */
protected String buildDrop(DataSnip snip) {
    return MessageFormat.format(SnipUtils.DROP_TABLE, getCaseSensitiveTableName(snip.getBundle()));
}

/**
 * Builds the where clause.
 * 
 * @param snip
 *            the snip
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
protected void buildWhereClause(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    if (snip.getBundle().getDiscriminator() != null) {
	snip.where(snip.getBundle().getDiscriminator());
    }
    buildWhereInt(snip);
    if (snip.isByResult()) {
	if (where.length() > 0)
	    where.append(SnipUtils.AND);
	where.append(getJoinFetch(snip));
    }
    if (where.length() > 0) {
	where.insert(0, SnipUtils.WHERE);
    }
}

/**
 * Builds the order by.
 * 
 * @param parent
 *            the parent
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 */
private void buildOrderBy(DataSnip parent) throws EntityNotMappedException {
    if (parent.getOrderBy()) {
	EntityBundle parentBundle = EntityMapper.getBundle(parent.getEntityName());
	where.append(SnipUtils.ORDER_BY + SnipUtils.SP + getTableName(parentBundle.table) + SnipUtils.DOT + parentBundle.getAttribute(parent.getExtraAttribute()).column + SnipUtils.SP
		+ (parent.getOrderConstr() == null ? "" : parent.getOrderConstr().name()));
    }
}

/**
 * Builds the where conditions and joins recursively.
 * 
 * @param snip
 *            the DataSnip
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
protected void buildWhereInt(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    Condition cond = snip.getWhere();
    if (cond != null) {
	buildConditionClause(snip, cond, 0);
    }
    for (DataSnip child : snip.getJoinList()) {
	String joinStr = getJoin(snip, child);
	if (joinStr.length() > 0) {
	    if (where.length() > 0)
		where.append(SnipUtils.AND);
	    where.append(joinStr);
	}
	buildWhereInt(child);
    }
}

/**
 * Builds the condition clause.
 * 
 * @param snip
 *            the snip
 * @param cond
 *            the cond
 * @param level
 *            the level
 * @throws BuildClauseException
 *             the build clause exception
 */
private void buildConditionClause(DataSnip snip, Condition cond, int level) throws BuildClauseException {

    int i = 0;
    for (LogicValue logicValue : cond.getValueList()) {

	if (where.length() > 0 && (level == 0 || i > 0))
	    where.append(SnipUtils.SP + operator(cond) + SnipUtils.SP);
	where.append(getTableNameWhere(snip) + snip.getBundle().getAttribute(logicValue.getAttribute()).column + SnipUtils.SP + checkParamValue(snip.getBundle(), logicValue));
	i++;
    }
    for (Condition nextCond : cond.getChildList()) {
	if (cond.getValueList().size() > 0) {
	    where.append(SnipUtils.SP + operator(cond) + SnipUtils.LB);
	}
	buildConditionClause(snip, nextCond, cond.getValueList().size() + level);
	if (cond.getValueList().size() > 0)
	    where.append(SnipUtils.RB);
    }
}

/**
 * The SQL that joins the operands of a condition: NOT joins them as AND NOT, so "a NOT b" keeps
 * the rows where a holds and b does not.
 */
private static String operator(Condition cond) {
    return cond.getOperation() == Composer.NOT ? "AND NOT" : cond.getOperation().name();
}

/**
 * Check param value.
 * 
 * @param nextBundle
 *            the next bundle
 * @param logicValue
 *            the LogicValue
 * @return the string
 * @throws BuildClauseException
 *             the build clause exception
 */
protected String checkParamValue(EntityBundle nextBundle, LogicValue logicValue) throws BuildClauseException {
    String paramString = "";
    SimpleAttribute columnAttribute = nextBundle.getAttribute(logicValue.getAttribute());
    if (columnAttribute == null)
	throw new BuildClauseException("The columnByAttribute not found for condition : " + logicValue.getAttribute() + "  " + nextBundle.entity + "   "
		+ Arrays.toString(nextBundle.getColumnArray()));
    if (logicValue.getValue() == null) {
	if (logicValue.getConstraint().equals(Constraint.EQUAL)) {
	    paramString = SnipUtils.IS_NULL;
	} else if (logicValue.getConstraint().equals(Constraint.NOT_EQUAL)) {
	    paramString = SnipUtils.IS_NOT_NULL;
	}
    } else {
	if (logicValue.getConstraint().equals(Constraint.LIKE) || logicValue.getConstraint().equals(Constraint.NOT_LIKE))
	    paramString = Constraint.toString(logicValue.getConstraint()) + SnipUtils.LBQURB;
	else
	    paramString = Constraint.toString(logicValue.getConstraint()) + SnipUtils.QU;
	addParam(columnAttribute.type, logicValue.getValue());
    }
    return paramString;
}

/**
 * Gets the join fetch.
 * 
 * @param child
 *            the child
 * @return the join fetch
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
protected String getJoinFetch(DataSnip child) throws EntityNotMappedException, BuildClauseException {
    String childRefColumn = null;
    String parentRefColumn = null;
    String joinStr = "";
    EntityBundle childBundle = EntityMapper.getBundle(child.getEntityName());
    EntityBundle parentBundle = EntityMapper.getBundle(child.getParent().getEntityName());

    if (child.getExtraAttribute() != null && child.getExtraAttribute().length() > 0) {
	if (child.getJoinFromChild()) {
	    SimpleAttribute attr = childBundle.getAttribute(child.getExtraAttribute());
	    childRefColumn = attr == null ? null : attr.column;
	} else {
	    SimpleAttribute attr = parentBundle.getAttribute(child.getExtraAttribute());
	    parentRefColumn = attr == null ? null : attr.column;
	}
    } else {
	ReferenceAttribute childRef = childBundle.getEntityReference(parentBundle.entity);
	childRefColumn = childRef == null ? null : childRef.column;
	ReferenceAttribute parentRef = parentBundle.getEntityReference(childBundle.entity);
	parentRefColumn = parentRef == null ? null : parentRef.column;
    }
    if (childRefColumn == null) {
	if (parentRefColumn == null) {
	    child.setParentIndex(0);
	    joinStr += getTableNameWhere(child) + childBundle.getId().column + SnipUtils.EQQU;
	} else {
	    child.setParentIndex(parentBundle.getColumnIndex(parentRefColumn));
	    joinStr += getTableNameWhere(child) + childBundle.getId().column + SnipUtils.EQQU;
	}
    } else if (parentRefColumn == null) {
	child.setParentIndex(0);
	joinStr += getTableNameWhere(child) + childRefColumn + SnipUtils.EQQU;
    } else {
	child.setParentIndex(0);
	joinStr += getTableNameWhere(child) + childBundle.getId().column + SnipUtils.EQQU;
    }
    return joinStr;
}

/**
 * Gets the table name where.
 * 
 * @param snip
 *            the snip
 * @return the table name where
 */
protected String getTableNameWhere(DataSnip snip) {
    if (!snip.getSnipType().equals(SnipType.INSERT) && !snip.getSnipType().equals(SnipType.UPDATE) && !snip.getSnipType().equals(SnipType.DELETE))
	return SnipUtils.SP + getTableName(snip.getBundle().table) + SnipUtils.DOT;
    else
	return SnipUtils.NN;
}

/**
 * Gets the join.
 * 
 * @param parent
 *            the parent snip
 * @param child
 *            the child snip
 * @return the join
 */
protected String getJoin(DataSnip parent, DataSnip child) {
    SimpleAttribute childRef = resolveChildReference(parent.getBundle(), child.getBundle(), child);
    SimpleAttribute parentRef = resolveParentReference(parent.getBundle(), child.getBundle(), child);
    if (childRef != null)
	return fillJoin(parent.getBundle(), child.getBundle(), childRef);
    else if (parentRef != null)
	return fillJoin(child.getBundle(), parent.getBundle(), parentRef);
    return "";
}

/**
 * Fill join.
 * 
 * @param parentBundle
 *            the parent bundle
 * @param childBundle
 *            the child bundle
 * @param refAttribute
 *            the id or ref using for join
 * @return the string
 */
private String fillJoin(EntityBundle parentBundle, EntityBundle childBundle, SimpleAttribute refAttribute) {
    return MessageFormat.format(SnipUtils.JOIN, getTableName(parentBundle.table), parentBundle.getId().column, getTableName(childBundle.table), refAttribute.column);
}

/**
 * Resolve child ref.
 * 
 * @param parent
 *            the parent bundle
 * @param child
 *            the child bundle
 * @param join
 *            the internal join snip
 * @return the reference attribute in child
 */
protected SimpleAttribute resolveChildReference(EntityBundle parent, EntityBundle child, DataSnip join) {
    SimpleAttribute childRef = null;
    if (join.getExtraAttribute().length() > 0) {
	if (join.getJoinFromChild())
	    childRef = child.getAttribute(join.getExtraAttribute());
    } else {
	childRef = child.getEntityReference(parent.entity);
    }
    return childRef;
}

/**
 * Resolve parent ref.
 * 
 * @param parent
 *            the parent bundle
 * @param child
 *            the child bundle
 * @param join
 *            the internal join snip
 * @return the reference attribute in parent
 */
protected SimpleAttribute resolveParentReference(EntityBundle parent, EntityBundle child, DataSnip join) {
    SimpleAttribute parentRef = null;
    if (join.getExtraAttribute().length() > 0) {
	if (!join.getJoinFromChild())
	    parentRef = parent.getAttribute(join.getExtraAttribute());
    } else {
	parentRef = parent.getEntityReference(child.entity);
    }
    return parentRef;
}

/**
 * Builds the columns clause by select snip internal.
 * 
 * @param snip
 *            the snip
 */
protected void buildColumnsClause(DataSnip snip) {
    if (snip.getExtraList().size() == 0) {
	columns.append(getTableName(snip.getBundle().table) + SnipUtils.DOT_ASTERICS);
	return;
    }
    for (String name : snip.getColumnNames()) {

	if (columns.length() > 0)
	    columns.append(SnipUtils.COMMA);
	columns.append(getTableName(snip.getBundle().table) + SnipUtils.DOT + name);
    }
}

/**
 * Builds the values clause by update snip internal.
 * 
 * @param snip
 *            the snip
 */
protected void buildUpdateValuesClause(DataSnip snip) {

    Condition cond = snip.getWhat();
    for (int i = 0; i < cond.getValueList().size(); i++) {
	LogicValue logicValue = cond.getValueList().get(i);
	if (values.length() > 0) {
	    values.append(SnipUtils.COMMA);
	}
	SimpleAttribute attribute = snip.getBundle().getAttribute(logicValue.getAttribute());
	values.append(attribute.column + SnipUtils.EQQU);
	addParam(attribute.type, logicValue.getValue());
    }
}

/**
 * Builds the tables clause by select snip internal.
 * 
 * @param snip
 *            the snip
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 */
protected void buildTablesClause(DataSnip snip) throws EntityNotMappedException {
    EntityBundle nextBundle = EntityMapper.getBundle(snip.getEntityName());
    String tableRef = getCaseSensitiveTableName(nextBundle) + SnipUtils.SP + getTableName(nextBundle.table);
    if (tables.lastIndexOf(tableRef) == -1) {
	if (tables.length() > 0) {
	    tables.append(SnipUtils.COMMA);
	}
	tables.append(tableRef);
    }
    for (DataSnip child : snip.getJoinList()) {
	buildTablesClause(child);
    }
}

/**
 * Builds the columns and values clauses by insert snip internal.
 * 
 * @param snip
 *            the snip
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 */
protected void buildCommaColumnsAndTokensClause(DataSnip snip) throws EntityNotMappedException {
    Condition cond = snip.getWhat();
    for (int i = 0; i < cond.getValueList().size(); i++) {
	LogicValue logicValue = cond.getValueList().get(i);
	if (commaColumns.length() > 0) {
	    commaColumns.append(SnipUtils.COMMA);
	    commaTokens.append(SnipUtils.COMMA);
	}
	SimpleAttribute attribute = snip.getBundle().getAttribute(logicValue.getAttribute());
	commaColumns.append(attribute.column);
	commaTokens.append(SnipUtils.QU);
	addParam(attribute.type, logicValue.getValue());
    }
}

/**
 * Builds the columns clause by create snip.
 * 
 * @param snip
 *            the snip
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 */
protected void buildCreateColumnsClause(DataSnip snip) throws EntityNotMappedException {
    for (SimpleAttribute column : snip.getBundle().getAttrArray()) {
	if (columns.length() > 0) {
	    columns.append(SnipUtils.COMMA);
	    columns.append(SnipUtils.NL);
	}
	columns.append(buildColumnClause(snip, column));
    }
    if (snip.getBundle().hasEmbeddedEntities()) {
	for (EntityBundle subEb : snip.getBundle().getEmbeddedEntityList()) {
	    for (SimpleAttribute subColumn : subEb.getAttrArray()) {
		if (columns.length() > 0) {
		    columns.append(SnipUtils.COMMA);
		    columns.append(SnipUtils.NL);
		}
		columns.append(buildColumnClause(snip, subColumn));
	    }
	}
    }

}

/**
 * Builds the column clause.
 * 
 * @param snip
 *            the snip
 * @param column
 *            the column
 * @return the string
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 */
protected String buildColumnClause(DataSnip snip, SimpleAttribute column) throws EntityNotMappedException {
    String typeStr = "";
    String size = "";
    if (column instanceof ReferenceAttribute) {
	ReferenceAttribute ref = (ReferenceAttribute) column;
	SimpleAttribute idAttribute = EntityMapper.getBundle(ref.getEntity()).getId();
	typeStr = getDbTypeString(idAttribute.type);
	size = buildDataLength(idAttribute.getScale(), idAttribute.getPrecision());
    } else {
	typeStr = getDbTypeString(column.type);
	size = buildDataLength(column.getScale(), column.getPrecision());
    }
    return SnipUtils.SP + column.column + SnipUtils.SP + typeStr + SnipUtils.SP + size + (column.nullable == null || column.nullable ? SnipUtils.NN : SnipUtils.NOT_NULL);
}

/**
 * Builds the keys clause.
 * 
 * @param snip
 *            the snip
 */
protected void buildKeysClause(DataSnip snip) {
    commaTokens.append(MessageFormat.format(ALTER_TABLE, getCaseSensitiveTableName(snip.getBundle()), LangUtils.abbreviate(snip.getBundle().table, 6, SnipUtils.UNDERLINE, 2),
	    LangUtils.getRandomIndexString(4), snip.getBundle().getId().column));
}

/**
 * Builds the index clause.
 * 
 * @param snip
 *            the snip
 */
protected void buildIndexClause(DataSnip snip) {
    buildPrimaryIndex(snip);
    HashSet<String> set = new HashSet<String>();
    for (DBIndex ind : snip.getBundle().getIndexList()) {
	String columnsString = "";
	for (SimpleAttribute attr : ind.getAttributeList()) {
	    if (columnsString.length() > 0)
		columnsString += SnipUtils.COMMA + SnipUtils.SP;
	    columnsString += attr.column;
	    set.add(attr.column);
	}
	buildColumnIndex(commaColumns, ind.name, ind.type, columnsString, snip);
    }
    for (SimpleAttribute attr : snip.getBundle().getAttrArray()) {
	if (!set.contains(attr.column) && attr.getIndex() && !attr.getPrimary()) {
	    buildColumnIndex(commaColumns, attr.column, null, attr.column, snip);
	}
    }
}

/**
 * Builds the primary index.
 * 
 * @param snip
 *            the snip
 */
protected void buildPrimaryIndex(DataSnip snip) {
    buildColumnIndex(commaColumns, snip.getBundle().getId().column, null, snip.getBundle().getId().column, snip);
}

/**
 * Builds the column index.
 * 
 * @param builder
 *            the builder to append sql
 * @param index
 *            the index
 * @param indexType
 *            the index type
 * @param column
 *            the column for index
 * @param snip
 *            the snip
 */
protected void buildColumnIndex(StringBuilder builder, String index, String indexType, String column, DataSnip snip) {
    if (builder.length() > 0) {
	builder.append(SnipUtils.SEMICOLON + SnipUtils.NL);
    }
    builder.append(MessageFormat.format(CREATE_INDEX, LangUtils.abbreviate(LangUtils.defaultIfEmpty(index, column), 2, SnipUtils.UNDERLINE, 2), LangUtils.getRandomIndexString(3),
	    LangUtils.defaultIfEmpty(indexType), getCaseSensitiveTableName(snip.getBundle()), column));
}

/**
 * Sets the alias index.
 * 
 * @param index
 *            the new alias index
 */
public void setAliasIndex(int index) {
    aliasIndex = index;
}

/**
 * Equal type.
 * 
 * @param attribute
 *            the attribute
 * @param column
 *            the column
 * @return true, if successful
 */
public boolean equalType(SimpleAttribute attribute, Column column) {
    boolean result = false;
    boolean controlScale = true;
    switch (attribute.type) {
    case STRING:
	result = "VARCHAR".equalsIgnoreCase(column.dataTypeName);
	break;
    case LONG:
	result = "DECIMAL".equalsIgnoreCase(column.dataTypeName);
	controlScale = false;
	break;
    case BIGDECIMAL:
	result = "DECIMAL".equalsIgnoreCase(column.dataTypeName);
	break;
    case TIMESTAMP:
	result = "DATE".equalsIgnoreCase(column.dataTypeName) || "TIMESTAMP".equalsIgnoreCase(column.dataTypeName);
	controlScale = false;
	break;
    case BOOLEAN:
	result = "DECIMAL".equalsIgnoreCase(column.dataTypeName);
	break;
    case BLOB:
	result = "BLOB".equalsIgnoreCase(column.dataTypeName);
	break;
    case CLOB:
	result = "CLOB".equalsIgnoreCase(column.dataTypeName);
	break;
    case INT:
	result = "DECIMAL".equalsIgnoreCase(column.dataTypeName);
	controlScale = false;
	break;
    case CHAR:
	result = "CHAR".equalsIgnoreCase(column.dataTypeName);
	break;
    default:
	break;
    }
    if (controlScale) {
	if (result && attribute.getScale() != null) {
	    if (column.scale == null)
		result = true;
	    else
		result = column.scale.equals("" + attribute.getScale());
	} else if (result && attribute.getPrecision() != null) {
	    result = attribute.getPrecision().equals(column.precision);
	}
    }
    if (result && attribute.nullable != null)
	result = attribute.nullable.equals(column.isNullable.equalsIgnoreCase("1"));
    if (!result)
	logSituation(attribute, column);
    return result;
}

/**
 * Log situation.
 * 
 * @param attribute
 *            the attribute
 * @param column
 *            the column
 */
protected void logSituation(SimpleAttribute attribute, Column column) {
    Logger.getLogger(getClass().getName()).info(MessageFormat.format("***Attribute not equal column: attribute  {0} /  column  {1}\n" + //
	    "Attribute\ntype-  {2}  scale-  {3}  precision- {4} nullable- {5}  \n" + //
	    "Column\ntype-  {6}  scale-  {7}  precision- {8} nullable- {9}\n",//
	    attribute.name, column.name, attribute.type, attribute.getScale(), attribute.getPrecision(), attribute.nullable, //
	    column.dataTypeName, column.scale, column.precision, column.isNullable));
}

@Override
public String getContextId() {
    return contextId;
}

@Override
public String managePage(DataSnip snip, String sql) {
    return sql;
}

@Override
public void managePageParams(DataSnip snip, List<Object> params) {
}

@Override
public Snip buildUpdateColumnSnip(String entity, SimpleAttribute column) throws EntityNotMappedException {
    EntityBundle bundle = EntityMapper.getBundle(entity);
    return new Snip(SnipType.EXECUTE, MessageFormat.format(ALTER_TABLE_CHANGE, bundle.table, buildColumnClause(null, bundle.getAttributeByColumn(column.column))));
}

@Override
public Snip buildCreateColumnSnip(String entity, SimpleAttribute column) throws EntityNotMappedException {
    EntityBundle bundle = EntityMapper.getBundle(entity);
    return new Snip(SnipType.EXECUTE, MessageFormat.format(ALTER_TABLE_ADD, bundle.table, buildColumnClause(null, bundle.getAttributeByColumn(column.column))));
}

@Override
public final Snip build(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    init(snip);
    switch (snip.getSnipType()) {
    case CREATE:
	return buildCreateSnip(snip);
    case GROUP:
	return new Snip(SnipType.GROUP, buildFetch(snip));
    default:
	switch (snip.getChildPolicy()) {
	case ONLY_THIS:
	    return buildCommonSnip(snip);
	case THIS_AND_CHILDREN:
	    buildChildGroup(snip);
	    return buildCommonSnip(snip);
	case ONLY_CHILDREN:
	    buildChildGroup(snip);
	    return new Snip(SnipType.GROUP, buildFetch(snip));
	default:
	    return null;
	}
    }
}

@Override
public Snip buildCreateSnip(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    buildCreateColumnsClause(snip);
    buildKeysClause(snip);
    buildIndexClause(snip);
    return new Snip(SnipType.CREATE, MessageFormat.format(CREATE_TABLE, getCaseSensitiveTableName(snip.getBundle()), columns, commaTokens, commaColumns.length() > 0 ? commaColumns.toString()
	    : SnipUtils.NN));
}

/**
 * Builds the common snip.
 * 
 * @param snip
 *            the snip
 * @return Snip
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
protected Snip buildCommonSnip(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    String clause = buildQuery(snip);
    int[] types = getParamTypeArray();
    return new Snip(snip.getEntityName(), snip.getSnipType(), clause, customParamTypes(params), snip.getColumnNames(), snip.getFromRow(), snip.getFetchSize(), buildFetch(snip),
	    snip.getParentIndex(), types);
}

/**
 * Build child group.
 * 
 * @param snip
 *            the snip
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 */
private void buildChildGroup(DataSnip snip) throws EntityNotMappedException {
    EntityBundle bundle = EntityMapper.getBundle(snip.getEntityName());
    for (EntityBundle child : bundle.getChildList()) {
	buildChildGroup(snip.fetch(snip.copyForChild(child.entity)));
    }
}

@Override
public int[] getParamTypeArray() {
    int[] paramTypeArray = new int[paramsTypes.size()];
    for (int i = 0; i < paramTypeArray.length; i++) {
	paramTypeArray[i] = paramsTypes.get(i);
    }
    return paramTypeArray;
}

@Override
public Object[][] customParamTypes(List<?> params) {
    return new Object[][] { params.toArray() };
}

@Override
public Object[][] getCustomParamsTypes() {
    return customParamTypes(params);
}

/**
 * Builds the fetch.
 * 
 * @param snip
 *            the DataSnip for which needs fetches
 * @return the fetch snips
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
public Snip[] buildFetch(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    Snip[] snipFetch = null;
    DataSnip ds = null;
    if (snip.getBundle() != null) {
	for (EntityPart part : snip.getBundle().getPartList()) {
	    SnipType snipType = snip.getSnipType();
	    if (snipType.equals(SnipType.INSERT)) {
		ds = createEntitySnip(part.getEntity());
		ds.setSnipType(SnipType.INSERT);
		ds.setByResult(true);
	    } else if (snipType.equals(SnipType.UPDATE)) {
		ds = createEntitySnip(part.getEntity());
		ds.setSnipType(SnipType.UPDATE);
		ds.whereId(0);
		ds.setByResult(true);
	    } else if (snipType.equals(SnipType.DELETE)) {
		if (snip.getWhere() != null) {
		    ds = DataSnip.delete(part.getEntity());
		    ds.whereId(0);
		    ds.setByResult(true);
		} else
		    ds = DataSnip.delete(part.getEntity());
	    } else
		ds = new DataSnip(part.getJoinAttribute(), part.getEntity(), part.isJoinFromChild(), snipType, true);
	    if (ds != null)
		snip.fetch(ds);
	}
    }
    if (snip.getFetchList().size() > 0) {
	int counter = 0;
	snipFetch = new Snip[snip.getFetchList().size()];
	for (DataSnip fetch : snip.getFetchList()) {
	    snipFetch[counter++] = build(fetch);
	}
	return snipFetch;
    }
    return snipFetch;
}

/**
 * Builds the snips of the fetch list alone, without the parts of the entity.
 * 
 * @param snip
 *            the snip
 * @return the fetch snips
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
public Snip[] buildFetchList(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    Snip[] snipFetch = null;
    if (snip.getFetchList().size() > 0) {
	snipFetch = new Snip[snip.getFetchList().size()];
	int counter = 0;
	for (DataSnip fetch : snip.getFetchList()) {
	    snipFetch[counter++] = build(fetch);
	}
	return snipFetch;
    }
    return snipFetch;
}

/**
 * Builds the query.
 * 
 * @param snip
 *            the DataSnip
 * @return String
 * @throws EntityNotMappedException
 *             the entity not mapped exception
 * @throws BuildClauseException
 *             the build clause exception
 */
private String buildQuery(DataSnip snip) throws EntityNotMappedException, BuildClauseException {
    String result = null;
    switch (snip.getSnipType()) {
    case SELECT:
	if (snip.getFetchSize() > 0)
	    result = managePage(snip, buildSelect(snip));
	else
	    result = buildSelect(snip);
	break;
    case INSERT:
	result = buildInsert(snip);
	break;
    case UPDATE:
	result = buildUpdate(snip);
	break;
    case DELETE:
	result = buildDelete(snip);
	break;
    case DROP:
	result = buildDrop(snip);
	break;
    case EXECUTE:
	result = snip.getSqlClause();
	break;
    case FUNCTION:
	result = buildFunction(snip);
	break;
    default:
	break;
    }
    return result;
}

/**
 * Adds the param.
 * 
 * @param param
 *            the param
 */
protected void addParam(Object param) {
    addParam(DBType.STRING, param);
}

/**
 * Adds the param.
 * 
 * @param dbType
 *            the db type
 * @param param
 *            the param
 */
protected void addParam(DBType dbType, Object param) {
    params.add(param);
    paramsTypes.add(DBType.getSqlType(dbType));
}

@Override
public String getCaseSensitiveTableName(EntityBundle bundle) {
    return bundle.table.toUpperCase();
}

@Override
public boolean isClientCashe() {
    return isClientCashe;
}

@Override
public Map<Integer, Snip> getSnipMap() {
    return snipMap;
}

@Override
public Integer getDefaultScale(DBType type) {
    return DBType.getDefaultScale(type);
}

@Override
public Integer getDefaultPrecision(DBType type) {
    return DBType.getDefaultPrecision(type);
}

@Override
public String getDbTypeString(DBType type) {
    return DBType.getDbTypeString(type);
}

/**
 * Builds the data length.
 * 
 * @param scale
 *            the scale
 * @param precision
 *            the precision
 * @return the string
 */
protected String buildDataLength(Integer scale, Integer precision) {
    String dataLength = SnipUtils.NN;
    if (scale != null) {
	String scaleString = precision == null ? SnipUtils.NN : precision.toString();
	dataLength = SnipUtils.LB + scale.toString() + (scaleString.length() == 0 || scaleString.equalsIgnoreCase(SnipUtils.ZERO) ? SnipUtils.NN : SnipUtils.COMMA + scaleString) + SnipUtils.RB;
    }

    return dataLength;
}

}
