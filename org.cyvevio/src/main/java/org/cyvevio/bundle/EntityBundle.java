/*
 * Holds the mapping metadata for one entity: its table name, id, simple, reference and container
 * attributes, child and embedded bundles, and the positional arrays used to read and write rows. A
 * bundle is filled by the constructors, setId, the add methods and setDiscriminator. finalize then
 * freezes the attribute order into parallel arrays with the id at position 0. flush turns an
 * object into a value array in that order. restore builds an object from row values matched by
 * column name. buildColumnsInt picks the selected columns from the same arrays, and child bundles
 * are given copies of the parent's id and attributes when addChild runs.
 */
package org.cyvevio.bundle;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.persistence.InheritanceType;

import org.cyvevio.exception.DataManagerException;
import org.cyvevio.exception.CyveVioException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.MappingrException;
import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.Snip;
import org.cyvevio.inface.IFlushable;
import org.cyvevio.inface.IIdGenerator;
import org.cyvevio.utils.CommonProperties;
import org.cyvevio.utils.Condition;
import org.cyvevio.utils.DBType;
import org.cyvevio.utils.LangUtils;
import org.cyvevio.utils.LogicValue;

/**
 * Describe metadata of entity ORM set by initialization
 * 
 */

@SuppressWarnings({ "rawtypes" })
public class EntityBundle implements Serializable {
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	final private static String SET = "set";
	final private static String GET = "get";

	private static final long serialVersionUID = -7424372996089410401L;
	public final String entity;
	public final String schema;
	public final String table;
	// Keyed by getter method name, such as getOwner, and filled by addReferenceInfo and by copying
	// from a parent bundle.
	private Map<String, AbstractAttribute> refMethodNameMap = new HashMap<String, AbstractAttribute>();
	// Keyed by column name; attributeColumn below is keyed by attribute name, and both hold the id
	// once setId runs.
	private Map<String, SimpleAttribute> columnAttribute = new HashMap<String, SimpleAttribute>();
	private Map<String, SimpleAttribute> attributeColumn = new HashMap<String, SimpleAttribute>();
	private Map<String, ReferenceAttribute> refEntityMap = new HashMap<String, ReferenceAttribute>();
	private List<ContainerAttribute> containerAttributeList = new ArrayList<ContainerAttribute>();
	private Map<String, ContainerAttribute> containerMap = new HashMap<String, ContainerAttribute>();
	private List<DBIndex> indexList = new ArrayList<DBIndex>();
	private List<EntityBundle> childList = new ArrayList<EntityBundle>();
	private List<PersistableChildBundle> persistableChildList = new ArrayList<PersistableChildBundle>();
	private List<ContainerAttribute> embeddedList = new ArrayList<ContainerAttribute>();
	private List<EntityBundle> embeddedEntityList = new ArrayList<EntityBundle>();
	private List<EntityPart> partList = new ArrayList<EntityPart>();
	// Kept out of attributeList and attributeSet, so finalize can insert it once at index 0.
	private SimpleAttribute id;
	private Condition discriminator;
	private boolean isVolatile = false;
	private boolean isUncheckable = false;
	private final Class<?> clazz;
	private boolean hasPersistableChild = false;
	private boolean hasChild;
	private String prefix = "";
	private String suffix = "";
	private String attributesPrefix = "";
	private final boolean dbSchema;
	private IIdGenerator<?> idGenerator;
	private boolean hasContainers = false;
	private boolean hasEmbedded = false;
	private boolean hasEmbeddedEntities = false;
	private boolean hasParts = false;
	private boolean embeddable = false;
	private String parentEntity;
	private List<SimpleAttribute> attributeList = new ArrayList<SimpleAttribute>();
	private HashSet<SimpleAttribute> attributeSet = new HashSet<SimpleAttribute>();
	private InheritanceType strategy;
	// attrArray, columnArray and attrNameArray are parallel and stay null until finalize runs;
	// flush, buildColumnsInt and getColumnIndex all read them.
	private SimpleAttribute[] attrArray;
	private String[] columnArray;
	private String[] attrNameArray;
	private Map<String, Integer> columnIndexMap = new HashMap<String, Integer>();
	// The first constructor keeps this default of true; the other two read it from
	// CommonProperties.
	private boolean allowFlush = true;

	public EntityBundle(String schema, boolean dbSchema) {
		this.schema = schema;
		this.table = null;
		// Schema bundles get a synthetic entity name, for example schema "app" with dbSchema true
		// gives "app_true".
		this.entity = schema + "_" + dbSchema;
		this.dbSchema = dbSchema;
		clazz = null;
	}

	public EntityBundle(String name, String schema, String table, String klass, boolean isUncheckable, boolean dbSchema) {
		this.dbSchema = dbSchema;
		if (klass != null) {
			try {
				clazz = Class.forName(klass);
			} catch (ClassNotFoundException e) {
				throw new CyveVioException(e);
			}
		} else {
			clazz = null;
		}
		// An empty name falls back to the class name, so class-only mappings are keyed by their
		// fully qualified name.
		this.entity = LangUtils.isEmptyString(name) ? klass : name;
		this.schema = schema;
		// When dbSchema is set the table is qualified with the schema, for example "app" and
		// "users" give "app.users"; an empty schema leaves "users".
		if (dbSchema)
			this.table = LangUtils.isEmptyString(schema) ? table : (schema + ".") + table;
		else
			this.table = table;
		this.isUncheckable = isUncheckable;
		allowFlush = CommonProperties.getAllowFlush();
	}

	public EntityBundle(String name, String schema, String table, boolean isUncheckable, boolean dbSchema, Class<?> klass) {
		this.dbSchema = dbSchema;
		clazz = klass;
		this.entity = name;
		this.schema = schema;
		if (dbSchema)
			this.table = LangUtils.isEmptyString(schema) ? table : (schema + ".") + table;
		else
			this.table = table;
		this.isUncheckable = isUncheckable;
		allowFlush = CommonProperties.getAllowFlush();
	}

	/**
	 * Builds the attribute, column and name arrays, with the id placed first
	 */
	@Override
	public void finalize() {
		// Copies attributeList and moves the id to the front, so index 0 is always the id when one
		// is set; flush relies on this when it skips index 0.
		List<SimpleAttribute> list = new ArrayList<SimpleAttribute>(attributeList);
		if (id != null) {
			if (list.contains(id)) {
				list.remove(id);
			}
			list.add(0, id);
		}
		attrArray = new SimpleAttribute[list.size()];
		columnArray = new String[list.size()];
		attrNameArray = new String[list.size()];
		int index = 0;
		for (SimpleAttribute attribute : list) {
			attrArray[index] = attribute;
			columnArray[index] = attribute.column;
			attrNameArray[index] = attribute.name;
			// Lets getColumnIndex map a column name back to its position in the arrays above.
			columnIndexMap.put(attribute.column, index);
			index++;
		}
	}

	/**
	 * Copy and change attributes DBType
	 */
	public EntityBundle copy(DBType newType) {
		// Only attributes are carried over by changeAttributes; the new bundle gets no children,
		// containers or arrays, so finalize must run on it before flush or column building.
		EntityBundle entityBundle = new EntityBundle(entity, schema, table, clazz == null ? null : clazz.getName(), isUncheckable, dbSchema);
		changeAttributes(newType, entityBundle);
		return entityBundle;
	}

	public void changeAttributes(DBType dbType, EntityBundle entityBundle) {
		// Nothing is copied when there is no id. The id is retyped with copyMod, simple attributes
		// get a plain copy, reference attributes are retyped, and any other entry in the reference
		// map is shared as the same instance.
		if (getId() != null) {
			entityBundle.setId(getId().copyMod(dbType));
			for (SimpleAttribute attribute : getAttributeList()) {
				entityBundle.addSimpleAttribute(attribute.copy());
			}
			for (AbstractAttribute attribute : refMethodNameMap.values()) {
				if (attribute instanceof ReferenceAttribute)
					entityBundle.getRefMethodNameMap().put(attribute.getGetter().getName(), ((ReferenceAttribute) attribute).copyMod(dbType));
				else
					entityBundle.getRefMethodNameMap().put(attribute.getGetter().getName(), attribute);
			}
		}

	}

	public int getColumnIndex(String column) {
		return columnIndexMap.get(column);
	}

	public EntityBundle createChild(String name, String tableIn, String klass, boolean isUncheckable) {
		// Uses the parent's accumulated prefix and suffix, for example prefix "a_", suffix "_x"
		// and tableIn "orders" give "a_orders_x"; an empty tableIn reuses the parent table.
		String tableChild = LangUtils.isEmptyString(tableIn) ? table : (prefix + tableIn + suffix);
		return addChild(new EntityBundle(name, schema, tableChild, klass, isUncheckable, dbSchema));
	}

	public EntityBundle createPart(String name, String tableIn) {
		String tableChild = LangUtils.isEmptyString(tableIn) ? table : (prefix + tableIn + suffix);
		// Unlike createChild, a part is not registered as a child and receives none of the
		// parent's attributes.
		return new EntityBundle(name, schema, tableChild, isUncheckable(), dbSchema, clazz);
	}

	public Object[] flush(Object object) throws WrongMethodException {
		// An IFlushable entity builds its own value array; otherwise values are read through the
		// getters in attrArray order.
		if (allowFlush && IFlushable.class.isAssignableFrom(clazz)) {
			return ((IFlushable) object).flush();
		} else {
			Object[] result = new Object[attrArray.length];
			try {
				if (id == null) {
					for (int a = 0; a < attrArray.length; a++) {
						result[a] = DBType.getDBTypeInstance(attrArray[a].executeGetter(object), attrArray[a]);
					}
					return result;
				} else {
					// A null id is filled from idGenerator and written back into the object, so
					// the caller's instance gets the id that is stored in result[0].
					Object idValue = id.executeGetter(object);
					if (idValue == null) {
						idValue = idGenerator.getId(object);
						id.executeSetter(object, idValue);
					}
					// The id value goes in as read, while every other value passes through
					// DBType.getDBTypeInstance for conversion.
					result[0] = idValue;
					for (int a = 1; a < attrArray.length; a++) {
						result[a] = DBType.getDBTypeInstance(attrArray[a].executeGetter(object), attrArray[a]);
					}
					return result;
				}
			} catch (WrongMethodException e) {
				throw new WrongMethodException(e, "***Error on " + entity + "  method:  " + e.getMessage());
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T restore(Snip snip, Object[] objects) throws InstantiationException, IllegalAccessException, WrongMethodException {
		if (objects == null || clazz == null) {
			return null;
		}
		T result = (T) clazz.newInstance();
		// IFlushable entities restore themselves from the raw array; any failure is wrapped in
		// CyveVioException.
		if (allowFlush && IFlushable.class.isAssignableFrom(clazz)) {
			try {
				((IFlushable) result).restore(objects);
			} catch (Exception e) {
				throw new CyveVioException(e);
			}
		} else {
			// objects must line up with snip.fields by position. Null values and columns with no
			// mapped attribute are skipped, so those properties keep their constructor defaults.
			for (int a = 0; a < snip.fields.length; a++) {
				if (objects[a] == null) {
					continue;
				}
				// Each value is turned into its string form and reparsed into the setter's
				// parameter type, for example a Long 5 becomes "5" and is then converted by
				// DBType.getTypeInstance.
				String objectStr = objects[a] + "";
				SimpleAttribute attribute = getAttributeByColumn(snip.fields[a]);
				if (attribute == null) {
					continue;
				}
				Object value = null;
				try {
					value = DBType.getTypeInstance(attribute.getSetterParam(), objectStr);
				} catch (ParseException e) {
					throw new WrongMethodException("  " + entity + e.getMessage());
				}
				try {
					attribute.executeSetter(result, value);
				} catch (WrongMethodException e) {
					throw new WrongMethodException("  " + entity + e.getMessage());
				}
			}
		}
		return result;
	}

	public SimpleAttribute getAttribute(String attribute) {
		// The lookup is by attribute name. When it misses, embedded bundles are searched
		// recursively in insertion order, and the first match wins.
		SimpleAttribute simpleAttribute = attributeColumn.get(attribute);
		if (simpleAttribute == null) {
			for (EntityBundle child : embeddedEntityList) {
				simpleAttribute = child.getAttribute(attribute);
				if (simpleAttribute != null) {
					break;
				}
			}
			if (simpleAttribute == null) {
				throw new DataManagerException("***Not found attribute for " + attribute + "  in bundle  " + entity);
			}
		}
		return simpleAttribute;
	}

	public SimpleAttribute getAttributeByColumn(String column) {
		return columnAttribute.get(column);
	}

	public void buildColumns(DataSnip snip) {
		// Columns are computed only once per snip; a snip that already has column names keeps
		// them.
		if (snip.getColumnNames() == null) {
			snip.setColumnNames(buildColumnsInt(snip));
		}
	}

	public String[] buildColumnsInt(DataSnip snip) {
		// A non-empty extra list filters by attribute name. With attributes id, name and age and
		// an extra list of ["name"], include mode gives the name column and exclude mode gives the
		// id and age columns. Columns of embedded bundles are appended in either case.
		if (snip.getExtraList().size() > 0) {
			List<String> result = new ArrayList<String>();
			if (snip.isExcludeExtraList()) {
				for (SimpleAttribute attribute : attrArray) {
					if (!snip.getExtraList().contains(attribute.name)) {
						result.add(attribute.column);
					}
				}
			} else {
				for (SimpleAttribute attribute : attrArray) {
					if (snip.getExtraList().contains(attribute.name)) {
						result.add(attribute.column);
					}
				}
			}
			for (EntityBundle embedded : embeddedEntityList) {
				result.addAll(Arrays.asList(embedded.getColumnArray()));
			}
			return result.toArray(new String[0]);
		}
		List<String> result = new ArrayList<String>();
		result.addAll(Arrays.asList(columnArray));
		for (EntityBundle embedded : embeddedEntityList) {
			result.addAll(Arrays.asList(embedded.getColumnArray()));
		}
		return result.toArray(new String[0]);
	}

	private void provideMethods(SimpleAttribute attribute) {
		// Snip-backed and class-less bundles get no accessors. Otherwise, for name "price",
		// getPrice is looked up and then setPrice taking getPrice's return type; a missing
		// accessor aborts the mapping with CyveVioException.
		if (clazz != null && !clazz.equals(Snip.class)) {
			try {
				attribute.setGetter(clazz.getMethod(GET + LangUtils.capitalize(attribute.name)));
				attribute.setSetter(clazz.getMethod(SET + LangUtils.capitalize(attribute.name), attribute.getGetter().getReturnType()));
			} catch (Exception e) {
				throw new CyveVioException("Entity:  " + entity + "  Attribute: " + attribute.name, e);
			}
		}
	}

	public void addSimpleAttribute(SimpleAttribute attribute) {
		// An attribute that attributeSet already holds is ignored, so adding the same attribute
		// twice is harmless. One equal to the id throws instead.
		if (attributeSet.add(attribute)) {
			if (id != null && id.equals(attribute)) {
				throw new MappingrException("Attribute equals id!");
			}
			provideMethods(attribute);
			attributeList.add(attribute);
			columnAttribute.put(attribute.column, attribute);
			attributeColumn.put(attribute.name, attribute);
		}
	}

	public void addReferenceAttribute(ReferenceAttribute attribute) {
		addReferenceAttribute(attribute, true);
	}

	public void addReferenceAttribute(ReferenceAttribute attribute, boolean first) {
		// Passing false skips the column registration, for a reference whose column was already
		// added as a simple attribute.
		if (first) {
			addSimpleAttribute(attribute);
		}
		refEntityMap.put(attribute.getEntity(), attribute);
		addReferenceInfo(attribute, GET + LangUtils.capitalize(attribute.name));
	}

	public void addBackReference(String reference, String entityFrom, String backColumn) {
		// Builds a lazy list query: entityFrom rows whose backColumn matches, with the empty
		// placeholder value hooked to this entity so the value can be supplied when the list is
		// loaded.
		Reference refAttribute = new Reference(reference);
		DataSnip snip = DataSnip.select(entityFrom).where(backColumn, "");
		snip.getWhere().getValueList().get(0).setHook(entity, null, null);
		refAttribute.setList(snip);
		addReferenceInfo(refAttribute, GET + LangUtils.capitalize(refAttribute.name));
	}

	public void addCrossReference(String name, String entityFrom, String mapEntity, String mapColumn, String joinFromChild) throws EntityNotMappedException {
		Reference refAttribute = new Reference(name);
		if (mapColumn != null) {
			DataSnip snip = DataSnip.select(entityFrom);
			// Both branches read id.name, so setId must have run first. The placeholder
			// where-value is hooked to entityFrom. Unlike back references, the getter is looked up
			// by the raw name with no get prefix.
			snip.join(mapColumn, mapEntity, LangUtils.isBooleanString(joinFromChild, false)).join(entity).where(id.name, "").getWhere()
					.getValueList().get(0).setHook(entityFrom, null, null);
			refAttribute.setList(snip);
		} else {
			DataSnip snip = DataSnip.select(entityFrom);
			snip.join(mapEntity).join(entity).where(id.name, "").getWhere().getValueList().get(0).setHook(entityFrom, null, null);
			refAttribute.setList(snip);
		}
		addReferenceInfo(refAttribute, refAttribute.name);
	}

	public void addReference(Reference reference) {
		addReferenceInfo(reference, reference.name);
	}

	private void addReferenceInfo(AbstractAttribute reference, String refName) {
		// A bundle without a class registers no reference at all, so getAttributeReference returns
		// null for it.
		if (clazz != null) {
			try {
				reference.setGetter(clazz.getMethod(refName));
			} catch (Exception e) {
				throw new CyveVioException(e);
			}
			refMethodNameMap.put(reference.getGetter().getName(), reference);
		}
	}

	public ReferenceAttribute getEntityReference(String entityName) {
		return refEntityMap.get(entityName);
	}

	public AbstractAttribute getAttributeReference(String methodName) {
		return refMethodNameMap.get(methodName);
	}

	// Registers the id in both lookup maps but not in attributeList; finalize is what puts it into
	// the arrays.
	public void setId(SimpleAttribute attribute) {
		this.id = attribute;
		attribute.setPrimary(true);
		provideMethods(attribute);
		columnAttribute.put(attribute.column, attribute);
		attributeColumn.put(attribute.name, attribute);
	}

	public SimpleAttribute getId() {
		return id;
	}

	public Map<String, AbstractAttribute> getRefMethodNameMap() {
		return refMethodNameMap;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((entity == null) ? 0 : entity.hashCode());
		result = prime * result + ((schema == null) ? 0 : schema.hashCode());
		result = prime * result + ((table == null) ? 0 : table.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EntityBundle other = (EntityBundle) obj;
		if (entity == null) {
			if (other.entity != null) {
				return false;
			}
		} else if (!entity.equals(other.entity)) {
			return false;
		}
		if (schema == null) {
			if (other.schema != null) {
				return false;
			}
		} else if (!schema.equals(other.schema)) {
			return false;
		}
		if (table == null) {
			if (other.table != null) {
				return false;
			}
		} else if (!table.equals(other.table)) {
			return false;
		}
		return true;
	}

	public boolean isVolatile() {
		return isVolatile;
	}

	public void setVolatile(boolean isVolatile) {
		this.isVolatile = isVolatile;
	}

	public Condition getDiscriminator() {
		return discriminator;
	}

	public void setDiscriminator(Condition discr) {
		// The condition's values are converted in place, so the attributes it names must already
		// be registered or getAttribute throws.
		discriminator = discr;
		processDiscriminatorTypes(discriminator);
	}

	private void processDiscriminatorTypes(Condition discr) {
		// Each value's string form is converted to its attribute's Java type, for example "1" on
		// an INT attribute becomes Integer 1. Types with no case keep the value as given, and
		// child conditions are handled recursively.
		for (LogicValue value : discr.getValueList()) {
			SimpleAttribute attribute = getAttribute(value.getAttribute());
			switch (attribute.type) {
			case BIGDECIMAL:
				value.setValue(new BigDecimal(value.getValue() + ""));
				break;
			case BOOLEAN:
				value.setValue(new Boolean(value.getValue() + ""));
				break;
			case INT:
				value.setValue(new Integer(value.getValue() + ""));
				break;
			case LONG:
				value.setValue(new Long(value.getValue() + ""));
				break;
			case TIMESTAMP:
				try {
					// A timestamp that fails to parse only prints the stack trace and keeps its
					// original value.
					value.setValue(new SimpleDateFormat("dd.MM.yyyy  hh:mm:ss").parse(value.getValue() + ""));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;

			}
		}
		for (Condition condition : discr.getChildList()) {
			processDiscriminatorTypes(condition);
		}
	}

	public boolean isUncheckable() {
		return isUncheckable;
	}

	public void setUncheckable(boolean isUncheckable) {
		this.isUncheckable = isUncheckable;
	}

	public void addIndex(DBIndex dbIndex) {
		indexList.add(dbIndex);
	}

	public List<DBIndex> getIndexList() {
		return indexList;
	}

	public List<PersistableChildBundle> getPersistableChildList() {
		return persistableChildList;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public void addPersistableChild(PersistableChildBundle child) {
		persistableChildList.add(child);
		hasPersistableChild = true;
	}

	public boolean hasPersistableChild() {
		return hasPersistableChild;
	}

	public EntityBundle addChild(EntityBundle child) {
		childList.add(child);
		// The child receives copies of the parent's id, id generator and attributes before any of
		// its own.
		addParentAttributes(child);
		// The parent's prefix and suffix are combined with the child's own, which start empty, so
		// a fresh child ends up with exactly the parent's values.
		child.setAttributesPrefix(attributesPrefix);
		child.setPrefix(prefix);
		child.setSuffix(suffix);
		child.setParentEntity(entity);
		hasChild = true;
		return child;
	}

	public EntityBundle addEmbedded(EntityBundle child) {
		// Embedded bundles share the naming settings but copy no attributes, and setEmbeddable
		// also marks them uncheckable.
		embeddedEntityList.add(child);
		child.setAttributesPrefix(attributesPrefix);
		child.setPrefix(prefix);
		child.setSuffix(suffix);
		child.setParentEntity(entity);
		child.setEmbeddable(true);
		hasEmbeddedEntities = true;
		return child;
	}

	private void addParentAttributes(EntityBundle entityBundle) {
		if (getId() != null) {
			entityBundle.setId(getId().copy());
			entityBundle.setIdGenerator(getIdGenerator());
			for (SimpleAttribute attribute : attributeList) {
				entityBundle.addSimpleAttribute(attribute.copy());
			}
			for (AbstractAttribute attribute : refMethodNameMap.values()) {
				// Reference entries are shared with the parent rather than copied, keyed by the
				// same getter name.
				entityBundle.getRefMethodNameMap().put(attribute.getGetter().getName(), attribute);
			}
		}
	}

	public boolean hasChild() {
		return hasChild;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String pref) {
		// Prepends, so "a" on an empty prefix gives "a_" and a later "b" gives "b_a_"; null or
		// empty input leaves the prefix unchanged.
		prefix = (pref == null || pref.length() == 0) ? prefix : (pref + "_" + prefix);
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suf) {
		// Appends, so "x" then "y" give "_x_y"; null or empty input adds nothing.
		suffix += (suf == null || suf.length() == 0) ? "" : "_" + suf;
	}

	public String getAttributesPrefix() {
		return attributesPrefix;
	}

	public void setAttributesPrefix(String attributesPrefix) {
		this.attributesPrefix = attributesPrefix;
	}

	public List<EntityBundle> getChildList() {
		return childList;
	}

	public void setIdGenerator(IIdGenerator<?> idGenerator) {
		this.idGenerator = idGenerator;
	}

	public IIdGenerator<?> getIdGenerator() {
		return idGenerator;
	}

	public void addContainerAttribute(ContainerAttribute containerAttribute) {
		// Accessor lookup failures are logged rather than thrown. A missing getter sets the policy
		// to INSERT, and a missing setter, looked up with the getter's return type, sets it to
		// SELECT.
		if (clazz != null && !clazz.equals(Snip.class)) {
			try {
				containerAttribute.setGetter(clazz.getMethod(GET + LangUtils.capitalize(containerAttribute.name)));
			} catch (Exception e) {
				Logger.getLogger(getClass().getName()).severe("*** Add Container Attribute -  provide getter:" + e.getMessage());
				containerAttribute.setPolicy(PersistencePolicy.INSERT);
			}
			try {
				containerAttribute.setSetter(clazz.getMethod(SET + LangUtils.capitalize(containerAttribute.name), containerAttribute.getGetter()
						.getReturnType()));
			} catch (Exception e) {
				Logger.getLogger(getClass().getName()).severe("*** Add Container Attribute -  provide setter:" + e.getMessage());
				containerAttribute.setPolicy(PersistencePolicy.SELECT);
			}
		}
		// Embedded containers go only to embeddedList, so getContainerAttribute finds non-embedded
		// containers alone.
		if (containerAttribute.isEmbedded()) {
			embeddedList.add(containerAttribute);
			hasEmbedded = true;
		} else {
			containerAttributeList.add(containerAttribute);
			containerMap.put(containerAttribute.name, containerAttribute);
			hasContainers = true;
		}
	}

	public ContainerAttribute getContainerAttribute(String name) {
		return containerMap.get(name);
	}

	public List<ContainerAttribute> getContainerAttributeList() {
		return containerAttributeList;
	}

	public boolean hasContainers() {
		return hasContainers;
	}

	public boolean hasParts() {
		return hasParts;
	}

	public List<EntityPart> getPartList() {
		return partList;
	}

	public void addPart(EntityPart entityPart) {
		partList.add(entityPart);
		hasParts = true;

	}

	public void setEmbeddable(boolean embeddable) {
		this.embeddable = embeddable;
		// Embeddable and uncheckable always move together here, so a later setUncheckable call can
		// separate them.
		isUncheckable = embeddable;
	}

	public boolean isEmbeddable() {
		return embeddable;
	}

	public void setParentEntity(String parentEntity) {
		this.parentEntity = parentEntity;
	}

	public String getParentEntity() {
		return parentEntity;
	}

	public InheritanceType getStrategy() {
		return strategy;
	}

	public void setStrategy(InheritanceType strategy) {
		this.strategy = strategy;
	}

	public SimpleAttribute[] getAttrArray() {
		return attrArray;
	}

	public String[] getColumnArray() {
		return columnArray;
	}

	public String[] getAttrNameArray() {
		return attrNameArray;
	}

	public boolean hasEmbedded() {
		return hasEmbedded;
	}

	public List<ContainerAttribute> getEmbeddedList() {
		return embeddedList;
	}

	public List<EntityBundle> getEmbeddedEntityList() {
		return embeddedEntityList;
	}

	public boolean hasEmbeddedEntities() {
		return hasEmbeddedEntities;
	}

	public List<SimpleAttribute> getAttributeList() {
		return attributeList;
	}

}
