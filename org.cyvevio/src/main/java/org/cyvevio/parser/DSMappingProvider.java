/*
 * Builds entity mapping bundles from XML mapping descriptors read through IXMLReader. processRoot
 * turns each root element into a schema bundle, applies its standard id and attributes, then walks
 * its entity and realm elements. processEntity recurses through nested entities, filling each
 * bundle with attributes, references, conditions, indexes, parts, persistable children and
 * containers. Every bundle is registered in bundleMap by entity name, while bundleList and
 * schemaList keep first-registration order. Column names join the owning bundle's attribute prefix
 * and the column with an underscore.
 */
package org.cyvevio.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvevio.bundle.ContainerAttribute;
import org.cyvevio.bundle.DBIndex;
import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityPart;
import org.cyvevio.bundle.PersistableChildBundle;
import org.cyvevio.bundle.Reference;
import org.cyvevio.bundle.ReferenceAttribute;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.generator.ContextIdGenerator;
import org.cyvevio.generator.IntIncrementIdGenerator;
import org.cyvevio.generator.LongIncrementIdGenerator;
import org.cyvevio.generator.UUIDGenerator;
import org.cyvevio.inface.IBundleProvider;
import org.cyvevio.inface.IIdGenerator;
import org.cyvevio.utils.Condition;
import org.cyvevio.utils.DBType;
import org.cyvevio.utils.LangUtils;
import org.cyvevio.utils.LogicValue;

public class DSMappingProvider extends AbstractProvider<EntityBundle> implements IBundleProvider {

	/**
	 * Non-schema bundles in the order they were first registered; provideNonVolatile hands out
	 * this same list object, so callers see later additions.
	 */
	private List<EntityBundle> bundleList = new ArrayList<EntityBundle>();
	/**
	 * Shared by schemas and entities and keyed by entity name. A non-null result from put means
	 * the name was already seen: the map then holds the newer bundle, but neither list gets a
	 * second entry.
	 */
	private Map<String, EntityBundle> bundleMap = new HashMap<String, EntityBundle>();
	private List<EntityBundle> schemaList = new ArrayList<EntityBundle>();

	public DSMappingProvider(IXMLReader... readers) {
		super(readers);
	}

	@Override
	protected void processRoot(IXMLReader element) {
		try {
			// The schema name becomes the bundle's entity, and the db_schema flag is read with
			// false as the fallback value.
			EntityBundle schemaBundle = new EntityBundle(element.getAttribute("name"), LangUtils.isBooleanString(element.getAttribute("db_schema"), false));
			if (bundleMap.put(schemaBundle.entity, schemaBundle) == null) {
				schemaList.add(schemaBundle);
			}
			// Only the first standart_attributes element is used. It runs before any entity,
			// because reference attributes of top-level entities read the schema bundle's id and
			// prefix.
			if (element.getChildren("standart_attributes").length > 0) {
				processStandartAttributes(schemaBundle, element.getChildren("standart_attributes")[0]);
			}
			for (IXMLReader entity : element.getChildren("entity")) {
				processEntity(schemaBundle, entity, false);
			}
			for (IXMLReader realm : element.getChildren("realm")) {
				processRealm(schemaBundle, realm);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The prefix is set first because processId and processSimpleAttribute read it back to build
	 * column names. An id child is required, since element [0] is taken without a length check.
	 */
	private void processStandartAttributes(EntityBundle schemaBundle, IXMLReader element) {
		schemaBundle.setAttributesPrefix(element.getAttribute("prefix"));
		schemaBundle.setId(processId(schemaBundle.getAttributesPrefix(), element.getChildren("id")[0]));
		// The same id element is read a second time here to choose the generator matching the id
		// type.
		schemaBundle.setIdGenerator(processIdGenerator(element.getChildren("id")[0]));
		for (IXMLReader attribute : element.getChildren("simple_attribute")) {
			schemaBundle.addSimpleAttribute(processSimpleAttribute(schemaBundle.getAttributesPrefix(), attribute));
		}
	}

	/**
	 * Prefix and suffix are written onto the parent bundle itself, so each realm overwrites the
	 * values of the previous one. They are set before the realm's entities are processed, so those
	 * entities are created while these values are in effect. Nested realms recurse with the same
	 * parent.
	 */
	private void processRealm(EntityBundle parent, IXMLReader realm) throws EntityNotMappedException {
		parent.setPrefix(realm.getAttribute("prefix"));
		parent.setSuffix(realm.getAttribute("suffix"));
		for (IXMLReader entity : realm.getChildren("entity")) {
			processEntity(parent, entity, false);
		}
		for (IXMLReader child : realm.getChildren("realm")) {
			processRealm(parent, child);
		}
	}

	/**
	 * Parts are created through createPart with only name and table. Other entities go through
	 * createChild, which also gets the class and the uncheckable flag (default false). The bundle
	 * is returned so processParts can record the part's entity name.
	 */
	private EntityBundle processEntity(EntityBundle parent, IXMLReader entity, boolean isPart) throws EntityNotMappedException {
		EntityBundle bundle = null;
		try {
			if (isPart) {
				bundle = parent.createPart(entity.getAttribute("name"), entity.getAttribute("table"));
			} else {
				bundle = parent.createChild(entity.getAttribute("name"), entity.getAttribute("table"), entity.getAttribute("class"),
						LangUtils.isBooleanString(entity.getAttribute("uncheckable"), false));
			}
			if (bundleMap.put(bundle.entity, bundle) == null) {
				bundleList.add(bundle);
			}
			for (IXMLReader attribute : entity.getChildren("simple_attribute")) {
				// Simple attributes are added before indexes, because processIndex resolves
				// indexed attributes by name on this bundle.
				bundle.addSimpleAttribute(processSimpleAttribute(bundle.getAttributesPrefix(), attribute));
			}
			for (IXMLReader reference : entity.getChildren("reference_attribute")) {
				// The parent, not this bundle, is passed, so the reference column takes its type
				// and prefix from the parent's id and attributes.
				bundle.addReferenceAttribute(processReferenceAttribute(parent, reference));
			}
			for (IXMLReader backReference : entity.getChildren("back_reference_attribute")) {
				bundle.addBackReference(backReference.getAttribute("name"), backReference.getAttribute("entity"), backReference.getAttribute("reference_attribute"));
			}
			for (IXMLReader reference : entity.getChildren("cross_reference_attribute")) {
				bundle.addCrossReference(reference.getAttribute("name"), reference.getAttribute("entity"), reference.getAttribute("cross_entity"),
						reference.getAttribute("join_attribute"), reference.getAttribute("join_from_child"));
			}
			for (IXMLReader attribute : entity.getChildren("logic_condition")) {
				// Each logic_condition replaces the discriminator, so with several elements the
				// last one wins.
				bundle.setDiscriminator(processLogic(attribute));
			}
			for (IXMLReader index : entity.getChildren("index")) {
				processIndex(bundle, index);
			}
			// Nested entities get this bundle as their parent, building the hierarchy depth-first.
			for (IXMLReader child : entity.getChildren("entity")) {
				processEntity(bundle, child, false);
			}
			for (IXMLReader part : entity.getChildren("entity_part")) {
				processParts(bundle, part);
			}
			for (IXMLReader child : entity.getChildren("persistable_child")) {
				processPersistedChild(bundle, child);
			}
			for (IXMLReader reference : entity.getChildren("reference")) {
				processReference(bundle, reference);
			}

			for (IXMLReader containerAttribute : entity.getChildren("container_attribute")) {
				processContainerAttribute(bundle, containerAttribute);
			}
			// Embeddable elements are handled exactly like container_attribute elements.
			for (IXMLReader containerAttribute : entity.getChildren("embeddable")) {
				processContainerAttribute(bundle, containerAttribute);
			}

		} catch (Exception e) {
			// The message names the entity, falling back to its class when the name is empty.
			// Failures in nested entities are wrapped again at every level on the way up.
			throw new EntityNotMappedException("***Error - mapping:  " + LangUtils.defaultIfEmpty(entity.getAttribute("name"), entity.getAttribute("class")), e);
		}
		return bundle;
	}

	private void processParts(EntityBundle bundle, IXMLReader part) throws EntityNotMappedException {
		String entityAttr = part.getAttribute("entity");
		String klass = part.getAttribute("class");
		String joinFromChildStr = part.getAttribute("join_from_child");
		// Only a case-insensitive "true" gives TRUE. When the attribute is absent, null is passed
		// on instead, so EntityPart sees three states: "True" gives TRUE, "yes" gives FALSE, and
		// absent gives null.
		Boolean joinFromChild = joinFromChildStr != null && joinFromChildStr.equalsIgnoreCase("true") ? Boolean.TRUE : Boolean.FALSE;

		IXMLReader[] entityArr = part.getChildren("entity");
		// Only the first inline entity is used; it is mapped as a part of this bundle and
		// referenced by its entity name. Without an inline entity, the entity attribute is used,
		// or the class when entity is empty.
		if (entityArr.length > 0) {
			IXMLReader entity = entityArr[0];
			EntityBundle entityBundle = processEntity(bundle, entity, true);
			bundle.addPart(new EntityPart(entityBundle.entity, part.getAttribute("join_attribute"), joinFromChildStr == null? null : joinFromChild));
		} else {
			String entity = LangUtils.isEmptyString(entityAttr) ? klass : entityAttr;
			bundle.addPart(new EntityPart(entity, part.getAttribute("join_attribute"), joinFromChildStr == null? null : joinFromChild));
		}

	}

	private void processContainerAttribute(EntityBundle bundle, IXMLReader containerAttribute) {
		String name = containerAttribute.getAttribute("name");
		String entity = containerAttribute.getAttribute("entity");
		String klass = containerAttribute.getAttribute("class");
		String policyStr = containerAttribute.getAttribute("policy");
		String embeddedStr = containerAttribute.getAttribute("embedded");
		// Unlike join_from_child, this comparison is case-sensitive, so "True" yields FALSE.
		Boolean embedded = embeddedStr != null && embeddedStr.equals("true") ? Boolean.TRUE : Boolean.FALSE;
		ContainerAttribute container = new ContainerAttribute(name, LangUtils.isEmptyString(entity) ? klass : entity, policyStr);
		container.setMapKeyAttribute(containerAttribute.getAttribute("map_key_attribute"));
		container.setEmbedded(embedded);
		bundle.addContainerAttribute(container);
	}

	/**
	 * The child's entity is its name, or its class when the name is empty. Here join_from_child
	 * has no null state, and an absent attribute yields FALSE.
	 */
	private void processPersistedChild(EntityBundle parent, IXMLReader child) throws EntityNotMappedException, SecurityException, NoSuchMethodException {
		String getAttributeName = child.getAttribute("get_attribute");
		String setAttributeName = child.getAttribute("set_attribute");
		String name = child.getAttribute("name");
		String klass = child.getAttribute("class");
		String joinFromChildStr = child.getAttribute("join_from_child");
		Boolean joinFromChild = joinFromChildStr != null && joinFromChildStr.equalsIgnoreCase("true") ? Boolean.TRUE : Boolean.FALSE;
		String entity = LangUtils.isEmptyString(name) ? klass : name;
		PersistableChildBundle childEntityBundle = new PersistableChildBundle(parent, getAttributeName, setAttributeName, klass, entity, child.getAttribute("policy"),
				child.getAttribute("join_attribute"), joinFromChild);
		parent.addPersistableChild(childEntityBundle);
		childEntityBundle.setMapKeyAttribute(child.getAttribute("map_key_attribute"));
		for (IXMLReader query : child.getChildren("query")) {
			// Each query child builds a fresh DSQueryProvider and replaces the previous query, so
			// the last one wins; the logic conditions below behave the same way.
			childEntityBundle.setQuery(new DSQueryProvider(query).processQuery(query, null, null, null));
		}
		for (IXMLReader logicCondition : child.getChildren("logic_condition")) {
			childEntityBundle.setCondition(processLogic(logicCondition));
		}
	}

	/**
	 * The list elements are tried first, then set, then map. The first such element holding at
	 * least one query supplies its first query, and the method returns at once, so the reference
	 * is added at most once. If no element holds a query, the reference is never added to the
	 * bundle.
	 */
	private void processReference(EntityBundle bundle, IXMLReader referElement) throws EntityNotMappedException {
		Reference reference = new Reference(referElement.getAttribute("name"));
		for (IXMLReader list : referElement.getChildren("list")) {
			IXMLReader[] queries = list.getChildren("query");
			if (queries.length != 0) {
				IXMLReader query = queries[0];
				reference.setList(new DSQueryProvider(query).processQuery(query, null, null, null));
				bundle.addReference(reference);
				return;
			}
		}
		for (IXMLReader set : referElement.getChildren("set")) {
			IXMLReader[] queries = set.getChildren("query");
			if (queries.length != 0) {
				IXMLReader query = queries[0];
				reference.setSet(new DSQueryProvider(query).processQuery(query, null, null, null));
				bundle.addReference(reference);
				return;
			}
		}
		for (IXMLReader map : referElement.getChildren("map")) {
			IXMLReader[] queries = map.getChildren("query");
			if (queries.length != 0) {
				IXMLReader query = queries[0];
				// For maps, the key_attribute of the map element is passed along with the query.
				reference.setMap(new DSQueryProvider(query).processQuery(query, null, null, null), map.getAttribute("key_attribute"));
				bundle.addReference(reference);
				return;
			}
		}
	}

	/**
	 * The index is attached before its attributes are filled. Each indexed_attibute name is
	 * resolved through bundle.getAttribute, so the named attributes must already be on this
	 * bundle.
	 */
	private void processIndex(EntityBundle bundle, IXMLReader index) {
		DBIndex dbIndex = new DBIndex(index.getAttribute("name"), index.getAttribute("type"));
		bundle.addIndex(dbIndex);
		for (IXMLReader attribute : index.getChildren("indexed_attibute")) {
			dbIndex.addAttribute(bundle.getAttribute(attribute.getAttribute("name")));
		}
	}

	private SimpleAttribute processId(String prefix, IXMLReader attribute) {
		String dbTypeName = attribute.getAttribute("type");
		// A missing type defaults to STRING. An unknown name makes DBType.valueOf throw
		// IllegalArgumentException.
		DBType type = dbTypeName == null ? DBType.STRING : DBType.valueOf(dbTypeName);
		String scale = attribute.getAttribute("scale");
		String precision = attribute.getAttribute("precision");
		Integer scaleL = scale == null ? null : Integer.valueOf(scale);
		Integer precisionL = precision == null ? null : Integer.valueOf(precision);
		String insertableStr = attribute.getAttribute("insertable");
		// Insertable and updatable stay TRUE unless the value is exactly "false".
		Boolean insertable = insertableStr != null && insertableStr.equals("false") ? Boolean.FALSE : Boolean.TRUE;
		String updatableStr = attribute.getAttribute("updatable");
		Boolean updatable = updatableStr != null && updatableStr.equals("false") ? Boolean.FALSE : Boolean.TRUE;
		// The final false is the nullable flag, so ids are never mapped as nullable.
		return new SimpleAttribute(attribute.getAttribute("name"), getColumnName(prefix, attribute), type, scaleL, precisionL, insertable, updatable,
				false);
	}

	private IIdGenerator processIdGenerator(IXMLReader attribute) {
		String dbTypeName = attribute.getAttribute("type");
		DBType type = dbTypeName == null ? DBType.STRING : DBType.valueOf(dbTypeName);
		// An incremental generator is honoured only for LONG and INT ids. For other types the
		// switch breaks and control falls through to the checks below. For example, LONG with seed
		// 100 and increment 5 gives LongIncrementIdGenerator(100, 5). A missing seed or increment
		// makes valueOf throw NumberFormatException.
		for (IXMLReader generator : attribute.getChildren("incremental_generator")) {
			switch (type) {
			case LONG:
				return new LongIncrementIdGenerator(Long.valueOf(generator.getAttribute("seed")), Long.valueOf(generator.getAttribute("increment")));
			case INT:
				return new IntIncrementIdGenerator(Integer.valueOf(generator.getAttribute("seed")), Integer.valueOf(generator.getAttribute("increment")));
			default:
				break;
			}
		}
		IXMLReader[] contextGenerators = attribute.getChildren("context_generator");
		// Only the first context_generator is used, and the names of its attribute children are
		// collected in document order.
		if (contextGenerators.length != 0) {
			IXMLReader reader = contextGenerators[0];
			List<String> attributes = new ArrayList<String>();
			for (IXMLReader attr : reader.getChildren("attribute")) {
				attributes.add(attr.getAttribute("name"));
			}
			return new ContextIdGenerator(attributes);
		}
		// No explicit generator configured: pick a default by id type
		switch (type) {
		// Defaults: LONG and INT start at 0 with step 1; every other type gets a UUIDGenerator.
		case LONG:
			return new LongIncrementIdGenerator(0l, 1l);
		case INT:
			return new IntIncrementIdGenerator(0, 1);
		default:
			return new UUIDGenerator();
		}

	}

	private SimpleAttribute processSimpleAttribute(String prefix, IXMLReader attribute) {
		String dbTypeName = attribute.getAttribute("type");
		String scale = attribute.getAttribute("scale");
		String precision = attribute.getAttribute("precision");
		String nullableStr = attribute.getAttribute("nullable");
		// Nullable, insertable and updatable each default to TRUE, and only the exact string
		// "false" turns them off. Scale and precision stay null when absent and otherwise must
		// parse as integers.
		Boolean nullable = nullableStr != null && nullableStr.equals("false") ? Boolean.FALSE : Boolean.TRUE;

		String insertableStr = attribute.getAttribute("insertable");
		Boolean insertable = insertableStr != null && insertableStr.equals("false") ? Boolean.FALSE : Boolean.TRUE;
		String updatableStr = attribute.getAttribute("updatable");
		Boolean updatable = updatableStr != null && updatableStr.equals("false") ? Boolean.FALSE : Boolean.TRUE;
		Integer scaleL = scale == null ? null : Integer.valueOf(scale);
		Integer precisionL = precision == null ? null : Integer.valueOf(precision);
		DBType type = dbTypeName == null ? DBType.STRING : DBType.valueOf(dbTypeName);
		return new SimpleAttribute(attribute.getAttribute("name"), getColumnName(prefix, attribute), type, scaleL, precisionL, insertable, updatable, nullable);
	}

	/**
	 * Builds a condition tree recursively. Nested logic_condition elements become child
	 * conditions, and each attribute_value becomes a LogicValue. The operation attribute combines
	 * both lists.
	 */
	private Condition processLogic(IXMLReader logic) {
		List<Condition> childLogicList = new ArrayList<Condition>();
		for (IXMLReader childLogic : logic.getChildren("logic_condition")) {
			childLogicList.add(processLogic(childLogic));
		}
		List<LogicValue> valueList = new ArrayList<LogicValue>();
		for (IXMLReader attributeValue : logic.getChildren("attribute_value")) {
			LogicValue logicValue = new LogicValue(attributeValue.getAttribute("attribute"), attributeValue.getAttribute("constraint"), attributeValue.getAttribute("value"));
			valueList.add(logicValue);
			for (IXMLReader valueHook : attributeValue.getChildren("value_hook")) {
				// Every value_hook child calls setHook on the same LogicValue, in document order.
				logicValue.setHook(valueHook.getAttribute("entity"), valueHook.getAttribute("attribute"), valueHook.getAttribute("order"));
			}
		}
		return new Condition(logic.getAttribute("operation"), childLogicList, valueList);
	}

	private ReferenceAttribute processReferenceAttribute(EntityBundle parent, IXMLReader attribute) {
		String nullableStr = attribute.getAttribute("nullable");
		Boolean nullable = nullableStr != null && nullableStr.equals("false") ? Boolean.FALSE : Boolean.TRUE;
		String insertableStr = attribute.getAttribute("insertable");
		Boolean insertable = insertableStr != null && insertableStr.equals("false") ? Boolean.FALSE : Boolean.TRUE;
		String updatableStr = attribute.getAttribute("updatable");
		Boolean updatable = updatableStr != null && updatableStr.equals("false") ? Boolean.FALSE : Boolean.TRUE;
		// The reference column copies type, scale and precision from the parent's id. A parent
		// without an id fails here when reading its type.
		SimpleAttribute currentId = parent.getId();
		return new ReferenceAttribute(attribute.getAttribute("name"), getColumnName(parent.getAttributesPrefix(), attribute), currentId.type, currentId.getScale(),
				currentId.getPrecision(), attribute.getAttribute("entity"), insertable, updatable, nullable);
	}

	private String getColumnName(String prefix, IXMLReader attribute) {
		// For example, prefix "usr" with column "name" gives "usr_name", while a null or empty
		// prefix leaves "name" unchanged.
		return LangUtils.isEmptyString(prefix) ? attribute.getAttribute("column") : prefix + "_" + attribute.getAttribute("column");
	}

	@Override
	public EntityBundle getBundle(Object obj) throws EntityNotMappedException {
		return null;
	}

	@Override
	public List<EntityBundle> provideNonVolatile() {
		return bundleList;
	}

	@Override
	public EntityBundle getItem(String dname) {
		return null;
	}

	@Override
	public List<EntityBundle> getSchemaList() {
		return schemaList;
	}
}
