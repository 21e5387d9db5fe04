/*
 * Models one database operation on a named entity as a tree of snips. Static factories choose the
 * operation type, and fluent calls then attach where and what conditions, joined and fetched child
 * snips, ordering, pagination and an attribute include or exclude list. Adding a child through
 * join or fetch calls setParent, which records the parent and its id; getLevel, getParentSnip,
 * isObjectUsed and the text dump walk that chain. toString and hashCode are computed on first use
 * and cached, so changes made afterwards do not show in either. Before execution, hookValue fills
 * hooked placeholder values in the where trees from source objects, and toResultString renders a
 * returned Snip tree as text.
 */
package org.cyvevio.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.exception.CyveVioException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.utils.ChildPolicy;
import org.cyvevio.utils.Condition;
import org.cyvevio.utils.Constraint;
import org.cyvevio.utils.Function;
import org.cyvevio.utils.LangUtils;
import org.cyvevio.utils.LogicValue;
import org.cyvevio.utils.SnipType;
import org.cyvevio.utils.ValueHook;

public final class DataSnip extends Data {
	private static final long serialVersionUID = 8422873005792757515L;

	/**
	 * Owning snip, set through setParent by join or fetch; null for a root. getLevel,
	 * getParentSnip and isObjectUsed walk upward through it.
	 */
	private DataSnip parent;
	/**
	 * Number of rows skipped before the first returned one, used with pagination
	 */
	private Integer fromRow = 0;
	/**
	 * Number of rows to fetch, used with pagination
	 */
	private Integer fetchSize = 0;

	/**
	 * Order params in sql expression
	 * @see Constraint
	 */
	private Constraint orderConstr = Constraint.ASC;
	/**
	 * Aggregate function applied by the snip
	 */
	private Function function = Function.NONE;
	/**
	 * Cached string representation, built just once
	 */
	private String hashStr;
	/**
	 * Determines of result should be sort
	 */
	private Boolean orderBy = false;
	/**
	 * Determines of result should be distinct
	 */
	private Boolean distinct = false;
	/**
	 * Parent condition index 
	 */
	private int parentIndex = -1;
	/**
	 * hashcode should be generated just once
	 */
	private int hashCode = -1;
	/**
	 * Whether the snip should be printed
	 */
	private boolean printSnip = false;
	/**
	 * Whether the snip may be cached
	 */
	private boolean casheSnip = true;
	/**
	 * condition doesn't contains params
	 */
	private boolean emptyParams = false;
	/**
	 * Policy for handling child snips
	 * @see ChildPolicy
	 */
	private ChildPolicy childPolicy = ChildPolicy.ONLY_THIS;

	/**
	 * Attribute names gathered by both exclude and include; whether they are left out or kept is
	 * decided only by excludeExtraList.
	 */
	private List<String> extraList = new ArrayList<String>();
	/**
	 * If true the list display not getting attributes
	 * If false  the list display only getting attributes
	 */
	private Boolean excludeExtraList = true;
	
	/**
	 * Null for snips built through group or the SnipType-only constructor.
	 */
	private String entityName;

	private SnipType snipType;

	/**
	 * Id of the parent as it was when setParent ran.
	 */
	private String parentId;

	/**
	 * Set through the fluent setter and part of the hash.
	 */
	private String changeSessionId;

	/** Text operator into result */
	private String prefix = "";
	/** Text operator into result */
	private String suffix = "";
	/** Extra attribute used for joins, sums and ordering */
	private String extraAttribute = "";
	/** Internal construct */
	private Boolean joinFromChild;
	/** Condition instance to use into logic expression*/
	private Condition where;
	/** 
	 * Condition instance to use into logic 
	 * expression for insert, update
	 * */
	private Condition what;
	/** Physic relation between where and DataSnip*/
	private String whereId;
	/** Physic relation between what and DataSnip*/
	private String whatId;
	/** Inner list of  DataSnip*/
	private List<DataSnip> joinList = new ArrayList<DataSnip>();
	/**
	 * Child snips to fetch
	 */
	private List<DataSnip> fetchList = new ArrayList<DataSnip>();
	/** Whether the snip should be logged */
	private boolean loggable = false;
	/**
	 * Id value of mapped object 
	 * */
	private Object objectId;
	/**
	 * Raw sql typed by user
	 */
	private String sqlClause = "";
	/**
	 * This items contains columns names for executed sql clause
	 */
	private  String[] columnNames;
	/**
	 * Flag for generate DataSnip for fetch
	 */
	private boolean byResult = false;
	/**
	 * Attribute to order by
	 */
	private String orderAttribute;
	/**
	 * Metadata for current entity
	 */
	private EntityBundle bundle;

	public  static DataSnip select(Object entity){
		return new DataSnip(LangUtils.entityName(entity), SnipType.SELECT);
	}
	
	/**
	 * Same as select(entity) but stores the rows to skip and the number to fetch for pagination.
	 */
	public  static DataSnip select(Object entity, int fromRow, int fetchSize) {
		return new DataSnip(LangUtils.entityName(entity), 
				SnipType.SELECT, fromRow, fetchSize);
	}

	/**
	 * Builds a FUNCTION snip with COUNT, so callers get a count rather than rows; it is not marked
	 * loggable.
	 */
	public  static DataSnip count(Object entity) {
		DataSnip snip = new DataSnip(LangUtils.entityName(entity), SnipType.FUNCTION);
		snip.setFunction(Function.COUNT);
		return snip;
	}
	
	public  static DataSnip delete(Object entity){
		return new DataSnip(LangUtils.entityName(entity), SnipType.DELETE);
	}
	
	public  static DataSnip none(Object entity){
		return new DataSnip(LangUtils.entityName(entity), SnipType.NONE);
	}
	
	public  static DataSnip drop(Object entity){
		return new DataSnip(LangUtils.entityName(entity), SnipType.DROP);
	}
	
	public  static DataSnip insert(Object entity){
		return new DataSnip(LangUtils.entityName(entity), SnipType.INSERT);
	}
	
	public  static DataSnip create(Object entity){
		return new DataSnip(LangUtils.entityName(entity), SnipType.CREATE);
	}
	
	/**
	 * A String or Class names the entity directly. Any other object is resolved through its mapped
	 * bundle, and a where condition is added on its id attribute, set equal to the id read from
	 * the object. Every failure in that lookup, including a missing mapping, is rethrown wrapped
	 * in CyveVioException.
	 */
	public  static DataSnip update(final Object object) {
		if (object instanceof String || object instanceof Class){
			String entity = LangUtils.entityName(object);
		    return new DataSnip(entity, SnipType.UPDATE);
		}
		try {
			final EntityBundle entityBundle = EntityMapper.getBundle(object);
			final SimpleAttribute idAttribute = entityBundle.getId();
			return new DataSnip(entityBundle.entity, SnipType.UPDATE).
					where(idAttribute.name, idAttribute.executeGetter(object));
		} catch (Exception e) {
			throw new CyveVioException(e);
		}
	}

	public  static DataSnip group(){
		return new DataSnip(SnipType.GROUP);
	}
	
	public DataSnip() {
	}

	/**
	 * Only INSERT, UPDATE, DELETE, CREATE, DROP and EXECUTE become loggable. SELECT, FUNCTION,
	 * NONE and GROUP keep the default false. A null type fails in the switch.
	 */
	public DataSnip(final String entityName, final SnipType type) {
		this.snipType = type;
		this.setCreated(new Date());
		this.entityName = entityName;
		switch (type) {
		case INSERT:
			this.setLoggable(true);
			break;
		case UPDATE:
			this.setLoggable(true);
			break;
		case DELETE:
			this.setLoggable(true);
			break;
		case CREATE:
			this.setLoggable(true);
			break;
		case DROP:
			this.setLoggable(true);
			break;
		case EXECUTE:
			this.setLoggable(true);
			break;
		}
	}

	/**
	 * Raw-SQL form: EXECUTE type, so the snip is loggable, and it carries the given clause text.
	 */
	public DataSnip(String entityName, String sqlClause) {
		this(entityName, SnipType.EXECUTE);
		this.sqlClause = sqlClause;
	}
	/**
	 * Creates a snip linked to its parent by the given join attribute
	 * */
	public DataSnip(String joinAttribute, String entity, Boolean joinFromChild,
			SnipType type, boolean byResult) {
		// Delegating first sets the type, creation date and loggable flag; only then are the join
		// attribute and flags added.
		this(entity, type);
		this.extraAttribute = joinAttribute;
		this.joinFromChild = joinFromChild;
		this.byResult = byResult;
	}

	public DataSnip(final SnipType type) {
		this(null, type);
	}
	/**
	 * Constructor to use with pagination
	 * */
	public DataSnip(final String entity, SnipType type, int fromRow,
			int fetchSize) {
		this(entity, type);
		this.fromRow = fromRow;
		this.fetchSize = fetchSize;
	}

	/**
	 * Assigns a fresh random id to this snip and, recursively, to every fetch child; join children
	 * keep their ids.
	 */
	public DataSnip rebuildId(){
		this.setId(UUID.randomUUID().toString());
		for (DataSnip snip : this.fetchList) {
			snip.rebuildId();
		}
		return this;
	}
	
	public DataSnip(Integer fromRow, Integer fetchSize, Boolean orderBy,
			Boolean distinct, int parentIndex, boolean printSnip,
			boolean casheSnip, List<String> extraList,
			Boolean excludeExtraList, String entityName,
			SnipType snipType, String changeSessionId, String sqlClause,
			String prefix, String suffix, String extraAttribute,
			 Boolean joinFromChild, Condition where, Condition what,
			List<DataSnip> joinList, List<DataSnip> fetchList) {
		// Copy constructor used by copyForChild. The lists are refilled into this instance's own
		// ArrayLists, but the child snips inside them are shared. A null list argument throws
		// NullPointerException at its size call.
		super();
		this.fromRow = fromRow;
		this.fetchSize = fetchSize;
		this.orderBy = orderBy;
		this.distinct = distinct;
		this.parentIndex = parentIndex;
		this.printSnip = printSnip;
		this.casheSnip = casheSnip;
		if (extraList.size() > 0) {
			this.extraList.addAll(extraList);
		}
		this.excludeExtraList = excludeExtraList;
		this.entityName = entityName;
		this.snipType = snipType;
		this.changeSessionId = changeSessionId;
		this.sqlClause = sqlClause;
		this.prefix = prefix;
		this.suffix = suffix;
		this.extraAttribute = extraAttribute;
		this.joinFromChild = joinFromChild;
		// The conditions, unlike the child lists, are duplicated through Condition.copy, so later
		// where or what calls on the copy leave the source untouched.
		this.where = where == null ? null : where.copy();
		this.what = what == null ? null : what.copy();
		if (joinList.size() > 0) {
			this.joinList.addAll(joinList);
		}
		if (fetchList.size() > 0) {
			this.fetchList.addAll(fetchList);
		}
	}

	public DataSnip copyForChild(final String entity){
		// Builds a snip with the same settings but the given entity name. The parent, objectId,
		// bundle, columnNames, childPolicy and emptyParams are not carried over, and the cached
		// hash and text start empty.
		final DataSnip result = new DataSnip(fromRow, fetchSize, orderBy, distinct, parentIndex, 
				printSnip, casheSnip, extraList, excludeExtraList, 
				 entity, snipType, changeSessionId, sqlClause, prefix, suffix, 
				extraAttribute, joinFromChild, where, what, joinList, 
				fetchList);
		// These fields are set after construction because the long constructor takes no parameter
		// for them.
		result.function = function;
		result.orderAttribute = orderAttribute;
		result.orderConstr = orderConstr;
		result.loggable = loggable;
		result.byResult = byResult;
		return result;
	}
	
	public String getChangeSessionId() {
		return changeSessionId;
	}

	public DataSnip setChangeSessionId(String changeSessionId) {
		this.changeSessionId = changeSessionId;
		return this;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getParentId() {
		return parentId;
	}

	public Boolean getDistinct() {
		// A null flag reads as false.
		return this.distinct == null ? false : this.distinct;
	}

	public String getExtraAttribute() {
		return this.extraAttribute;
	}

	public void sum (String extraAttrSum){
		// Shares extraAttribute with orderBy, so whichever of the two runs last decides its value.
		this.extraAttribute = extraAttrSum;
	}
	
	public DataSnip exclude(String attributeName) {
		// Switches the whole list to exclude mode. With exclude("a").include("b") the list is [a,
		// b] with excludeExtraList false, so both names end up included.
		this.extraList.add(attributeName);
		excludeExtraList = true;
		return this;
	}

	public DataSnip include(String attributeName) {
		this.extraList.add(attributeName);
		excludeExtraList = false;
		return this;
	}

	/**
	 * The first condition becomes the root and supplies whereId; each later one is added as a
	 * child of that root. Either way it is stamped with this snip's id and flagged as a where
	 * condition.
	 */
	public DataSnip where(Condition snipCondition) {
		if (this.where == null) {
			this.where = snipCondition;
			this.whereId = snipCondition.getId();
		} else {
			this.where.addChild(snipCondition);
		}
		snipCondition.setSnipId(this.getId());
		snipCondition.setIsWhere(true);
		// Removes at most one value from what that equals the new condition's first value. The
		// break stops the for-each loop right after the removal, which would otherwise raise
		// ConcurrentModificationException. A condition with no values throws at get(0) when what
		// is set.
		if (this.what != null) {
			for (LogicValue val : this.what.getValueList()) {
				if (val.equals(snipCondition.getValueList().get(0))) {
					this.what.getValueList().remove(val);
					break;
				}
			}
		}
		
		
		return this;
	}

	public DataSnip where(String attributeName, Object value, Constraint constraint) {
		return this.where(new Condition(attributeName, constraint, value));        	
	}

	public DataSnip where(String attributeName, Object value){
		return this.where(attributeName, value, Constraint.EQUAL);        	
	}

	public DataSnip whereId(Object object) throws EntityNotMappedException {
		// Looks up the id attribute name of this snip's entity, so this throws when that entity is
		// not mapped.
		return this.where(EntityMapper.getId(this.entityName), object);
	}

	public DataSnip like(String attributeName, String likeStr) {
		return where(new Condition(attributeName, Constraint.LIKE, likeStr));        	
	}

	public DataSnip what(String attributeName, Object value) {
		
		// The first call creates an EQUAL condition and records its id. Later calls add further
		// attribute and value pairs to that same condition rather than chaining new ones.
		if (this.what == null) {
			this.what = new Condition(attributeName, Constraint.EQUAL, value);
			this.whatId = this.what.getId();
			this.what.setSnipId(this.getId());
		} else {
			this.what.addValue(attributeName, value);
		}
		return this;
	}
	
	public void clearWhat(){
		this.what = null;
	}
	
	/**
	 * Returns the child, not this snip, so a call chained after join acts on the child. A null
	 * argument adds nothing and returns null.
	 */
	public DataSnip join(DataSnip dataSnip) throws EntityNotMappedException {
		if (dataSnip != null) {
			this.joinList.add(dataSnip);
			dataSnip.setParent(this);
		}
		return dataSnip;
	}


	public DataSnip join(String childEntity) throws EntityNotMappedException {
		return join(new DataSnip(childEntity, SnipType.NONE));
	}
	
	/**
	 * Joins a child entity by the given attribute
	 * */
	public DataSnip join(String joinAttribute, 
			String childEntity, boolean joinFromChild) throws EntityNotMappedException {
		// Child snips created by join have type NONE and byResult false.
		return join(new DataSnip(joinAttribute, childEntity, joinFromChild, SnipType.NONE, false));
	}
	
	public DataSnip fetchByResult(String childEntity) throws EntityNotMappedException {
		// Neither a join attribute nor a joinFromChild flag is given; getJoinFromChild then reads
		// false.
		return fetch(new DataSnip(null, childEntity, null, SnipType.SELECT, true));
	}

	public DataSnip fetchByResult(String joinAttribute,
			String childEntity, boolean joinFromChild) throws EntityNotMappedException {
			return fetch(new DataSnip(joinAttribute, childEntity, joinFromChild, 
						SnipType.SELECT, true));
	}

	public DataSnip fetch(String childEntity) throws EntityNotMappedException {
		return fetch(new DataSnip(childEntity, SnipType.SELECT));
	}


	/**
	 * Works like join but adds to the fetch list, and likewise returns the child.
	 */
	public DataSnip fetch(DataSnip dataSnip) throws EntityNotMappedException {
		if (dataSnip != null) {
			this.fetchList.add(dataSnip);
			dataSnip.setParent(this);
		}
		return dataSnip;
	}

	public List<DataSnip> getJoinList() {
		return joinList;
	}

	public List<DataSnip> getFetchList() {
		return fetchList;
	}

	public void setFetchList(List<DataSnip> fetchList) {
		this.fetchList = fetchList;
	}

	public void setJoinList(List<DataSnip> joinList) {
		this.joinList = joinList;
	}

	public DataSnip getParent() {
		return parent;
	}

	/**
	 * Keeps parentId in step with parent. The id is read at this moment, so a later change of the
	 * parent's id is not reflected here.
	 */
	public void setParent(final DataSnip parent) {
		this.parent = parent;
		if (parent == null) {
			this.parentId = null;
		} else {
			this.parentId = parent.getId();        			
		}
	}

	public Integer getFromRow() {
		return fromRow;
	}

	public void setFromRow(int fromRow) {
		this.fromRow = fromRow;
	}

	public Integer getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public void setDistinct(Boolean distinct) {
		this.distinct = distinct;
	}

	public Boolean getJoinFromChild() {
		// A null flag, as left by fetchByResult(childEntity), reads as false.
		return this.joinFromChild == null ? Boolean.FALSE : this.joinFromChild;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSqlClause() {
		return this.sqlClause;
	}
	
	public void setSqlClause(String sqlClause){
		this.sqlClause = sqlClause;
	}

	public void setExtraAttribute(String attribute) {
		this.extraAttribute = attribute;
	}

	public List<String> getExtraList() {
		return extraList;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Returns the nearest snip named entityName, starting with this one and walking up through the
	 * parents. It returns null when no snip in the chain matches or when the argument is null.
	 */
	public DataSnip getParentSnip(String entityName) {
		if (this.entityName != null && this.entityName.equals(entityName)) {
			return this;
		} else {
			if (parent != null) {
				return parent.getParentSnip(entityName);
			} else {
				return null;
			}
		}
	}

	public String toString() {
		// Cached on first call, so the text keeps the state of that moment.
		if (hashStr == null) {
			hashStr = toStringInt();
		}
		return hashStr;
	}

	public String toStringInt() {
		// Indentation grows with depth from getLevel. Because each child's parent is set, nested
		// children are printed further in by recursive calls.
		String result = (this.getLevelSpace(1))
			+ this.getEntityName() + "\nid=" + this.getId() 
			+ "   prefix=" + this.prefix 
			+ "  suffix=" + this.suffix
			+ "   type=" + this.getSnipType()+ "   parent=" + this.parentId
			+ "\n" + this.getLevelSpace(2) + "where:   " + where + "\n"
			+ this.getLevelSpace(2) + "what:     " + this.what;

		result += "\n" + this.getLevelSpace(2) + "Join:";
		for (final DataSnip child : this.getJoinList()) {
			result += "\n" + this.getLevelSpace(3) + child.toStringInt();
		}
		result += "\n" + this.getLevelSpace(2) + "Fetch:";
		for (final DataSnip child : this.getFetchList()) {
			result += "\n" + this.getLevelSpace(3) + child.toStringInt();
		}
		return result;
	}

	public String getLevelSpace(final int additional) {
		// Passes depth plus the extra amount as the repeat count.
		return LangUtils.repeat("  ", this.getLevel() + additional);
	}

	/**
	 * Counts the parents above this snip: a root is 0, and a fetch child of a join child of the
	 * root is 2.
	 */
	public int getLevel() {
		if (this.parent != null) {
			return this.parent.getLevel() + 1;
		}
		return 0;
	}

	public SnipType getSnipType() {
		return snipType;
	}

	public String getSnipTypeStr() {
		// Throws NullPointerException when no type is set.
		return this.snipType.name();
	}

	public void setSnipTypeStr(String typeName){
		// Enum valueOf throws IllegalArgumentException for a name that is not a SnipType constant.
		this.snipType = SnipType.valueOf(typeName);
	}

	public Condition getWhere() {
		return where;
	}

	public void setWhere(Condition where) {
		this.where = where;
	}

	public Condition getWhat() {
		return what;
	}

	public void setWhat(Condition what) {
		this.what = what;
	}

	public void setSnipType(SnipType snipType) {
		this.snipType = snipType;
	}

	public void setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;
	}

	public int getParentIndex() {
		return parentIndex;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public Boolean getOrderBy() {
		return orderBy;
	}

	public DataSnip orderBy(String attribute, Constraint orderConstr) {
		// Also overwrites extraAttribute, replacing any attribute set earlier through sum.
		this.orderAttribute = attribute;
		this.extraAttribute = attribute;
		this.orderConstr = orderConstr;
		this.orderBy = true;
		return this;
	}

	public Constraint getOrderConstr() {
		return orderConstr;
	}

	public int hashCode() {
		// -1 marks not computed yet. If buildHash ever returns -1, it is recomputed on each call
		// with the same result.
		if (this.hashCode == -1) {
			this.hashCode = this.buildHash();
		}
		return this.hashCode;
	}

	/**
	 * The hash mixes the entity, session, type, function, SQL, conditions, child lists, filters,
	 * ordering and parent index. The id and parent do not take part. The child lists recurse into
	 * each child's cached hashCode.
	 */
	private int buildHash() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.entityName == null) ? 0 : this.entityName.hashCode());
		result = prime * result + ((this.changeSessionId == null) ? 0 : this.changeSessionId.hashCode());
		result = prime * result + ((this.snipType == null) ? 0 : this.snipType.hashCode());

		result = prime * result + ((this.function == null) ? 0 : this.function.hashCode());
		result = prime * result + ((this.sqlClause == null) ? 0 : this.sqlClause.hashCode());
		result = prime * result + ((this.joinList == null) ? 0 : this.joinList.hashCode());
		result = prime * result + ((this.what == null) ? 0 : this.what.hashCode());
		result = prime * result + ((this.where == null) ? 0 : this.where.hashCode());

		result = prime * result + ((this.extraList == null) ? 0 : this.extraList.hashCode());
		result = prime * result + ((this.extraAttribute == null) ? 0 : this.extraAttribute.hashCode());
		result = prime * result + ((this.childPolicy == null) ? 0 : this.childPolicy.hashCode());
		result = prime * result + ((this.joinFromChild == null) ? 0 : this.joinFromChild.hashCode());
		result = prime * result + ((this.excludeExtraList == null) ? 0 : this.excludeExtraList.hashCode());
		result = prime * result + ((this.orderBy == null) ? 0 : this.orderBy.hashCode());
		result = prime * result + ((this.orderConstr == null) ? 0 : this.orderConstr.hashCode());
		result = prime * result + ((this.distinct == null) ? 0 : this.distinct.hashCode());

		result = prime * result + this.parentIndex;
		result = prime * result + ((this.fetchList == null) ? 0 : this.fetchList.hashCode());
		// Pagination counts only as zero or non-zero: rows 10 to 20 and rows 50 to 60 hash alike.
		// A null fromRow or fetchSize throws on unboxing.
		result = prime * result + ((this.fromRow == 0) ? 0 : 32);
		result = prime * result + ((this.fetchSize == 0) ? 0 : 33);
		return result;
	}


	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public void setJoinFromChild(Boolean joinFromChild) {
		this.joinFromChild = joinFromChild;
	}

	public boolean isCasheSnip() {
		return casheSnip;
	}

	public DataSnip casheSnip(boolean value) {
		this.casheSnip = value;
		return this;
	}

	public boolean isPrintSnip() {
		return printSnip;
	}
	/**
	 * Toggles printing of the snip
	 * */
	public DataSnip printSnip() {
		this.printSnip = !this.printSnip;
		return this;
	}


	/**
	 * Concatenates the lines built by toResultList, each already ending in a newline.
	 */
	public static String toResultString(Snip snip){
		StringBuilder builder = new StringBuilder();
		for (String string : toResultList(snip)) {
			builder.append(string);
		}
		return builder.toString();
	}

	/**
	 * Each data row becomes one line: "***", the entity, then every field name with the value at
	 * the same index in the row. Each row must hold at least fields.length values.
	 */
	private static List<String> toResultList(Snip snip){
		List<String> list = new ArrayList<String>();
		if (snip.getData() != null) {
			for (Object[] arr : snip.getData()) {
				StringBuilder builder = new StringBuilder("***" + snip.entity);
				builder.append(" :  ");
				for (int i = 0; i < snip.fields.length; i++) {
					builder.append(snip.fields[i]);
					builder.append(": ");
					builder.append(arr[i]);
					builder.append("  ");
				}
				builder.append("\n");
				list.add(builder.toString());
			}
		}
		// Lines from fetched snips get one more "***" per nesting level; a row two fetch levels
		// down starts with nine asterisks.
		if (snip.getFetch() != null) {
			for (Snip item : snip.getFetch()) {
				for (String string : toResultList(item)) {
					list.add ("***" + string);
				}
			}
		}
		return list;
	}

	public String getWhereId() {
		return whereId;
	}

	public void setWhereId(String whereId) {
		this.whereId = whereId;
	}

	public String getWhatId() {
		return whatId;
	}

	public void setWhatId(String whatId) {
		this.whatId = whatId;
	}

	public boolean isExcludeExtraList() {
		return excludeExtraList;
	}

	public void setExcludeExtraList(boolean excludeExtraList) {
		this.excludeExtraList = excludeExtraList;
	}

	public ChildPolicy getChildPolicy() {
		return childPolicy;
	}

	public void setChildPolicy(ChildPolicy childPolicy) {
		this.childPolicy = childPolicy;
	}

	public DataSnip copy() {
		// Same entity, so this duplicates the snip with its shared child snips and copied
		// conditions.
		return this.copyForChild(this.entityName);
	}
	
	public void hookValue(Object... sourceObject) throws EntityNotMappedException,
			WrongMethodException {
		// Fills hooked values in this snip's where tree, then recurses into join children only;
		// fetch children are not visited.
		this.hookValueInt(this.where, sourceObject);
		for (DataSnip child : this.joinList) {
			child.hookValue(sourceObject);
		}
	}
	
	/**
	 * The hook's entity is used, with this snip's entity passed as the fallback. With no hook
	 * attribute given, the mapped id attribute is read; otherwise the named attribute is read. The
	 * getter runs on the source object at index hook.getOrder(), which must lie within the
	 * arguments, and child conditions are then handled the same way.
	 */
	private void hookValueInt(Condition condition, Object... sourceObject)
			throws EntityNotMappedException, WrongMethodException {
		if (condition != null) {
			for (LogicValue value : condition.getValueList()) {
				ValueHook hook = value.getHook();
				if (hook != null) {
					SimpleAttribute attribute = null;
					if (LangUtils.isEmptyString(hook.getAttribute())) {
						attribute = EntityMapper.getBundle(
								LangUtils.defaultIfEmpty(hook.getEntity(), this.entityName)).getId();
					} else {
						attribute = EntityMapper.getBundle(
								LangUtils.defaultIfEmpty(hook.getEntity(), this.entityName))
									.getAttribute(hook.getAttribute());		                
					}
					value.setValue(attribute.executeGetter(sourceObject[hook.getOrder()]));
				}
			}        	
			/* process child conditions */
			for (Condition cond : condition.getChildList()) {
				this.hookValueInt(cond, sourceObject);        		
			}
		}
	}

	public boolean isLoggable() {
		return loggable;
	}

	public void setLoggable(boolean loggable) {
		this.loggable = loggable;
	}

	public boolean isEmptyParams() {
		return emptyParams;
	}

	public void setEmptyParams(boolean emptyParams) {
		this.emptyParams = emptyParams;
	}

	public Object getObjectId() {
		return objectId;
	}

	public void setObjectId(Object objectId) {
		this.objectId = objectId;
	}

	/**
	 * Checks this snip's objectId, then those of its direct fetch children, then repeats the check
	 * on the parent, so the fetch siblings of every ancestor are covered. A null argument never
	 * matches.
	 */
	public boolean isObjectUsed(Object objectId) {
		if (this.objectId != null && this.objectId.equals(objectId)) {
			return true;
		} else {
			for (DataSnip dataSnip : this.getFetchList()) {
				if (dataSnip.getObjectId() != null 
						&& dataSnip.getObjectId().equals(objectId)) {
					return true;
				}
			}
			if (this.parent != null) {
				return this.parent.isObjectUsed(objectId);
			}
		}
		return false;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public String getOrderAttribute(){
		return this.orderAttribute;
	}

	public void setOrderAttribute(String attribute){
		this.orderAttribute = attribute;
	}

	public EntityBundle getBundle() {
		return bundle;
	}

	public void setBundle(EntityBundle bundle) {
		this.bundle = bundle;
	}

	public Function getFunction() {
		return function;
	}

	public void setFunction(Function function) {
		this.function = function;
	}

	public boolean isByResult() {
		return byResult;
	}

	public void setByResult(boolean fromResult) {
		this.byResult = fromResult;
	}
}
