/*
 * Builds an EntityBundle describing how a class maps to a table, by reading JPA annotations and
 * the project's own container and parent annotations through reflection. getBundle first sets up
 * names, table and embedding from class annotations. It then turns getters and annotated fields
 * into simple, id and container attributes, links the bundle into an inheritance tree with indexes
 * and a discriminator, and finally folds in getters of chosen ancestor classes. Classes reached
 * through containers are mapped by new providers, either as embedded bundles of this entity or as
 * separate entities registered with EntityMapper. A set of class names shared across those
 * providers keeps classes that refer to each other from being mapped in a loop.
 */
package org.cyvevio.bundle;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Inheritance;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;
import javax.persistence.SecondaryTable;
import javax.persistence.SecondaryTables;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.cyvevio.annotations.AContainerAttribute;
import org.cyvevio.annotations.AParentAttribute;
import org.cyvevio.annotations.AParentBundle;
import org.cyvevio.exception.AttributeNotFoundException;
import org.cyvevio.exception.CyveVioException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.generator.IntIncrementIdGenerator;
import org.cyvevio.generator.LongIncrementIdGenerator;
import org.cyvevio.generator.UUIDGenerator;
import org.cyvevio.inface.IBundleProvider;
import org.cyvevio.utils.Condition;
import org.cyvevio.utils.DBType;
import org.cyvevio.utils.LangUtils;
import org.cyvevio.utils.SnipUtils;

public class DefaultMappingProvider implements IBundleProvider {

	/**
	 * Name of the entity that embeds the class being mapped; set only by the two-argument
	 * getBundle. When non-null, preprocessBundle uses it as the parent entity and marks the bundle
	 * embeddable.
	 */
	private String parentEntity;
	/**
	 * The classes being mapped, by this provider and by the ones it makes for their containers.
	 */
	private Set<String> mapping = new HashSet<String>();

	@Override
	public EntityBundle getBundle(Object otype) throws EntityNotMappedException {
		Class<?> clazz = getClazz(otype);
		// Types DBType treats as primitive are column values, not entities, so they cannot get a
		// bundle of their own.
		if (DBType.isPrimitive(clazz)) {
			throw new EntityNotMappedException("***Error - native class mapping:  " + clazz.getName());
		}
		EntityBundle entityBundle = preprocessBundle(clazz);
		// The name is recorded before any attribute is processed, so a container that leads back
		// to this class, directly or through others, finds it already in progress and does not
		// start mapping it again.
		mapping.add(clazz.getName());
		// Any failure while reading members, checked or not, surfaces as EntityNotMappedException
		// naming the class.
		try {
			processMethods(clazz, entityBundle, null, true);
			processFields(clazz, entityBundle);
		} catch (Exception e) {
			throw new EntityNotMappedException("***Error - mapping:  " + clazz.getName(), e);
		}
		// Embeddable bundles skip the inheritance links, default id, unique indexes and
		// discriminator set up by postProcessBundle.
		if (!entityBundle.isEmbeddable()) {
			postProcessBundle(clazz, entityBundle);
		}
		// Here we process class attributes - and may super-class
		AParentBundle parentAttrs = clazz.getAnnotation(AParentBundle.class);
		// A class-level AParentBundle, listing several parent sources, takes precedence; a lone
		// AParentAttribute is read only when it is absent.
		if (parentAttrs != null) {
			for (AParentAttribute parentAttr : parentAttrs.parents()) {
				processParent(entityBundle, parentAttr);
			}
		} else {
			AParentAttribute parentAttr = clazz.getAnnotation(AParentAttribute.class);
			if (parentAttr != null) {
				processParent(entityBundle, parentAttr);
			}
		}
		return entityBundle;
	}

	/**
	 * Adds getters from an ancestor class to the bundle. The source is the class named by
	 * parentClass when that is non-empty, otherwise the mapped class raised parentLevel times: for
	 * C extends B extends A, level 2 gives A and level 0 gives C itself. The listed method names
	 * with the include flag then select which getters count, as in processMethods.
	 */
	private void processParent(EntityBundle entityBundle, AParentAttribute parentAttr) throws EntityNotMappedException {
		try {
			Class<?> parentClass = null;
			if (parentAttr.parentClass().length() > 0) {
				parentClass = getClazz(parentAttr.parentClass());
			} else {
				parentClass = entityBundle.getClazz();
				for (int i = 0; i < parentAttr.parentLevel(); i++) {
					parentClass = parentClass.getSuperclass();
				}
			}
			processMethods(parentClass, entityBundle, Arrays.asList(parentAttr.methods()), parentAttr.include());
		} catch (Exception e) {
			throw new EntityNotMappedException("***Error - mapping:  " + entityBundle.entity + " parent", e);
		}
	}

	@SuppressWarnings("unchecked")
	private Class<?> getClazz(Object otype) {
		Class<?> clazz = null;
		if (otype instanceof Class) {
			clazz = (Class<?>) otype;
		} else if (otype instanceof String) {
			try {
				clazz = Class.forName((String) otype);
			} catch (ClassNotFoundException e) {
				throw new CyveVioException(e);
			}
		} else {
			clazz = otype.getClass();
		}
		return clazz;
	}

	/**
	 * Maps the class as embedded in the named entity; the name stays in the field for later calls
	 * on this instance.
	 */
	public EntityBundle getBundle(Object otype, String parentEntity) throws EntityNotMappedException {
		this.parentEntity = parentEntity;
		return getBundle(otype);
	}

	/**
	 * Creates the bundle from class-level annotations before any member is read.
	 */
	private EntityBundle preprocessBundle(Class<?> clazz) {

		String entityName = null;
		String schema = null;
		String tableName = null;
		Entity entity = clazz.getAnnotation(Entity.class);
		// Without @Entity the fully qualified class name serves as the entity name.
		if (entity == null) {
			entityName = clazz.getName();
		} else {
			entityName = entity.name();
		}
		Table table = clazz.getAnnotation(Table.class);
		// Without @Table the table name is the simple class name, underlined and upper-cased, and
		// the schema stays null; with @Table that derived name is still used when its name is
		// empty.
		if (table == null) {
			tableName = LangUtils.underlineName(clazz.getSimpleName()).toUpperCase();
		} else {
			tableName = LangUtils.defaultIfEmpty(table.name(), LangUtils.underlineName(clazz.getSimpleName()).toUpperCase());
			schema = table.schema();
		}

		EntityBundle entityBundle = new EntityBundle(entityName, schema, tableName, clazz.getName(), false, true);
		// A top-level mapping records the superclass name as parent entity, which
		// postProcessBundle later looks up to tell a subclass of a mapped entity from a root; only
		// @Embeddable makes it embeddable. When mapped on behalf of another entity, the bundle is
		// always embeddable and that entity is its parent.
		if (parentEntity == null) {
			entityBundle.setParentEntity(clazz.getSuperclass().getName());
			Embeddable embedded = clazz.getAnnotation(Embeddable.class);
			if (embedded != null) {
				entityBundle.setEmbeddable(true);
			}
		} else {
			entityBundle.setParentEntity(parentEntity);
			entityBundle.setEmbeddable(true);
		}
		IdClass idClass = clazz.getAnnotation(IdClass.class);
		// TODO: implements me
		MappedSuperclass msclazz = clazz.getAnnotation(MappedSuperclass.class);
		// Classes annotated @MappedSuperclass are marked uncheckable.
		if (msclazz != null) {
			entityBundle.setUncheckable(true);
		}
		// TODO: implements me
		AssociationOverride ao = clazz.getAnnotation(AssociationOverride.class);
		AssociationOverrides aos = clazz.getAnnotation(AssociationOverrides.class);
		// TODO: implements me
		TableGenerator tgen = clazz.getAnnotation(TableGenerator.class);

		return entityBundle;
	}

	private void processMethods(Class<?> clazz, EntityBundle entityBundle, List<String> parentNames, boolean include)
			throws EntityNotMappedException, SecurityException, NoSuchMethodException {
		// getDeclaredMethods returns only this class's own methods, not inherited ones; ancestors'
		// getters come in only through processParent.
		Method[] methods = clazz.getDeclaredMethods();
		// the JVM lists them in no fixed order; by name, the attributes keep theirs from run to run
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method method : methods) {
			// With a non-empty name list, include true keeps only the listed methods and include
			// false drops them; a null or empty list keeps all. E.g. [getCode] with include false
			// skips getCode and keeps the rest.
			if ((parentNames != null) && (parentNames.size() > 0)
					&& (parentNames.contains(method.getName()) ? !include : include)) {
				continue;
			}
			Transient transientAttr = method.getAnnotation(Transient.class);
			// Object's own methods and the names flush and restore never become attributes.
			if (transientAttr != null || method.getName().equals("toString") || method.getName().equals("flush")
					|| method.getName().equals("restore") || method.getName().equals("hashCode")
					|| method.getName().equals("equals")) {
				continue;
			}
			Class<?> methodType = method.getReturnType();
			// Resolved before the getter check because both paths below need the element class,
			// not the collection class.
			Class<?> currentClass = resolveClass(method, methodType);
			Class<?>[] params = method.getParameterTypes();
			// Only non-static, no-argument, non-void methods whose names start with get are
			// attributes, so boolean getters named is... are not mapped.
			if ((params.length != 0) || methodType.equals(Void.TYPE) || !method.getName().startsWith("get")
					|| Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			// replaceFirst removes the first match of get, which is the prefix: getOrderDate gives
			// OrderDate, then orderDate after uncapitalizing.
			String attributeName = LangUtils.uncapitalize(method.getName().replaceFirst("get", ""));
			// methods without any annotation
			if (method.getAnnotations().length == 0) {
				// A plain getter becomes a column only when its type is neither a collection nor
				// an array and DBType treats it as primitive. Anything else, including a
				// List<String>, is recorded as a reference to the resolved element class, or to
				// null when none could be resolved.
				if (methodType.equals(currentClass) && DBType.isPrimitive(methodType)) {
					processSimple(entityBundle, methodType, attributeName);
				} else {
					ContainerAttribute containerAttr = new ContainerAttribute(attributeName, currentClass == null ? null : currentClass
							.getName());
					entityBundle.addContainerAttribute(containerAttr);
				}
				continue;
			}

			// An annotated getter is either a project container, handled with its own settings, or
			// read for JPA annotations; a getter carrying both uses only AContainerAttribute.
			AContainerAttribute containerAttr = method.getAnnotation(AContainerAttribute.class);
			if (containerAttr != null) {
				processContainer(entityBundle, currentClass, attributeName, containerAttr);
			} else {
				readAnnotations(entityBundle, method, attributeName, currentClass);
			}
		}
	}

	/**
	 * Maps a plain getter to a column named after the attribute, underlined and upper-cased, with
	 * DBType's default scale and precision. In processColumn's argument order the three true flags
	 * stand for insertable, updatable and nullable.
	 */
	private void processSimple(EntityBundle entityBundle, Class<?> methodType, String attributeName) {
		Integer scale = DBType.getDefaultScale(methodType);
		Integer precision = DBType.getDefaultPrecision(methodType);
		SimpleAttribute simpleAttr = new SimpleAttribute(attributeName, LangUtils.underlineName(attributeName)
				.toUpperCase(), DBType.getTypeByValue(methodType), scale, precision, true, true, true);
		entityBundle.addSimpleAttribute(simpleAttr);
	}

	private void processContainer(EntityBundle entityBundle, Class<?> currentClass, String attributeName,
			AContainerAttribute containerAttr) throws EntityNotMappedException {
		// The attribute is recorded even when the element class is unknown; with a null class
		// nothing more is mapped.
		entityBundle.addContainerAttribute(new ContainerAttribute(attributeName, currentClass == null ? null : currentClass
				.getName(), containerAttr.mapKeyAttribute(), containerAttr.policy(), containerAttr.embedded(), containerAttr
						.fetchLazy()));
		EntityBundle childBundle = null;
		if (currentClass == null) {
			return;
		}
		// Embedded elements get a fresh provider with this entity as parent, so their bundle comes
		// back embeddable and is attached to this bundle as well as registered through
		// addBundleInt.
		if (containerAttr.embedded()) {
			DefaultMappingProvider mapper = new DefaultMappingProvider();
			childBundle = mapper.getBundle(currentClass, entityBundle.entity);
			entityBundle.addEmbedded(childBundle);
			EntityMapper.addBundleInt(childBundle);
		} else if (!mapping.contains(currentClass.getName()) && !EntityMapper.getBundleMap().containsKey(currentClass.getName())) {
			// neither mapped nor being mapped: a class may hold itself, or two classes each other
			DefaultMappingProvider mapper = new DefaultMappingProvider();
			// The child shares this set, so classes it starts mapping are seen as in progress here
			// too, and the reverse.
			mapper.mapping = mapping;
			childBundle = mapper.getBundle(currentClass);
			// The child is registered under its entity name right after mapping, so later
			// getBundleMap lookups find it.
			EntityMapper.addBundle(childBundle.entity, childBundle);
		}
	}

	/**
	 * Unlike getters, fields without any annotation are ignored, and the field name is used as the
	 * attribute name unchanged.
	 */
	private void processFields(Class<?> clazz, EntityBundle entityBundle) throws EntityNotMappedException,
			SecurityException, NoSuchMethodException {
		for (Field field : clazz.getDeclaredFields()) {
			Transient transientAttr = field.getAnnotation(Transient.class);
			if (transientAttr == null && field.getAnnotations().length > 0) {
				Class<?> fieldType = field.getType();
				Class<?> workClass = resolveClass(field, fieldType);
				String attributeName = field.getName();
				readAnnotations(entityBundle, field, attributeName, workClass);
			}
		}
	}

	/**
	 * Gives the class an attribute actually holds: the element type of a List or Set, the value
	 * type of a Map, the component type of an array, otherwise the declared type. E.g. List<Order>
	 * and Order[] give Order, Map<String, Item> gives Item, and a raw List gives null.
	 */
	private Class<?> resolveClass(Field field, Class<?> methodType) {
		Class<?> workClass = methodType;
		if (List.class.isAssignableFrom(methodType)) {
			workClass = getGenericClass(field.getGenericType());
		} else if (Set.class.isAssignableFrom(methodType)) {
			workClass = getGenericClass(field.getGenericType());
		} else if (Map.class.isAssignableFrom(methodType)) {
			workClass = getGenericMappedClass(field.getGenericType());
		} else if (methodType.isArray()) {
			workClass = methodType.getComponentType();
		}
		return workClass;
	}

	/**
	 * Same resolution as the field version, reading the generic return type instead of the field's
	 * generic type.
	 */
	private Class<?> resolveClass(Method method, Class<?> methodType) {
		Class<?> workClass = methodType;
		if (List.class.isAssignableFrom(methodType)) {
			workClass = getGenericClass(method.getGenericReturnType());
		} else if (Set.class.isAssignableFrom(methodType)) {
			workClass = getGenericClass(method.getGenericReturnType());
		} else if (Map.class.isAssignableFrom(methodType)) {
			workClass = getGenericMappedClass(method.getGenericReturnType());
		} else if (methodType.isArray()) {
			workClass = methodType.getComponentType();
		}
		return workClass;
	}

	/**
	 * Chooses an id generator from the id attribute's type: Long or long gets
	 * LongIncrementIdGenerator, Integer or int gets IntIncrementIdGenerator, any other type
	 * UUIDGenerator.
	 */
	private void provideGenerator(EntityBundle entityBundle, Class<?> clazz, GeneratedValue genValue, SequenceGenerator sgen) {
		// Without @SequenceGenerator, start 0 and step 1 make the first id 1.
		Long start = 0L;
		Long add = 1L;
		// With an initialValue of 100, start becomes 99, so the first id is 100.
		if (sgen != null) {
			// the generator's first id is start + add
			start = sgen.initialValue() - add;
		}
		if (clazz.equals(Long.class) || clazz.equals(Long.TYPE)) {
			entityBundle.setIdGenerator(new LongIncrementIdGenerator(start, add));
		} else if (clazz.equals(Integer.class) || clazz.equals(Integer.TYPE)) {
			// Start and step are narrowed to int for the int generator.
			entityBundle.setIdGenerator(new IntIncrementIdGenerator(start.intValue(), add.intValue()));
		} else {
			entityBundle.setIdGenerator(new UUIDGenerator());
		}
	}

	/**
	 * Reads one getter or field. Column, Basic, Id, relation and Embedded annotations are checked
	 * in that order and each one present adds its own entry, so a member can yield several
	 * attributes. clazz is the resolved element class and may be null for an unresolved
	 * collection.
	 */
	private void readAnnotations(EntityBundle entityBundle, AccessibleObject attrItem, String attrName, Class<?> clazz)
			throws EntityNotMappedException, SecurityException, NoSuchMethodException {
		String attrEntity = clazz == null ? null : clazz.getName();
		processColumn(entityBundle, attrItem, attrName, clazz);
		// TODO: process LOB
		Basic basic = attrItem.getAnnotation(Basic.class);
		if (basic != null) {
			// TODO: Lob Basic
			SimpleAttribute simpleAttr = new SimpleAttribute(attrName, attrName, DBType.getTypeByValue(clazz), DBType
					.getDefaultScale(clazz), DBType.getDefaultPrecision(clazz), true, true, true);
			entityBundle.addSimpleAttribute(simpleAttr);
		}
		Id idm = attrItem.getAnnotation(Id.class);
		if (idm != null) {
			// The id keeps the attribute name as column, 255 in the scale position and false as
			// the last flag, the one that is nullable in processColumn's order; postProcessBundle
			// caps any id scale above 255.
			SimpleAttribute simpleAttr = new SimpleAttribute(attrName, attrName, DBType.getTypeByValue(clazz), 255,
					null, true, true, false);
			entityBundle.setId(simpleAttr);
			provideGenerator(entityBundle, clazz, attrItem.getAnnotation(GeneratedValue.class), attrItem
					.getAnnotation(SequenceGenerator.class));
		}
		// A relation's target entity, if given, replaces the element class name for the Embedded
		// container below.
		attrEntity = processRelations(entityBundle, attrItem, attrName, attrEntity);
		Embedded embed = attrItem.getAnnotation(Embedded.class);
		if (embed != null) {
			entityBundle.addContainerAttribute(new ContainerAttribute(attrName, attrEntity, null, null, true, false));
			DefaultMappingProvider mapper = new DefaultMappingProvider();
			// The embedded bundle is mapped from the resolved class with this entity as parent, so
			// it comes back embeddable.
			EntityBundle childBundle = mapper.getBundle(clazz, entityBundle.entity);
			entityBundle.addEmbedded(childBundle);
			EntityMapper.addBundleInt(childBundle);
		}
	}

	/**
	 * Turns JPA relation annotations into container attributes, each one present adding its own.
	 * MapKey, OrderBy and JoinTable apply to whichever relation is found.
	 */
	private String processRelations(EntityBundle entityBundle, AccessibleObject attrItem, String attrName,
			String attrEntity) throws EntityNotMappedException {
		MapKey mapk = attrItem.getAnnotation(MapKey.class);
		OrderBy orderBy = attrItem.getAnnotation(OrderBy.class);
		JoinColumns jcs = attrItem.getAnnotation(JoinColumns.class);
		JoinColumn jc = attrItem.getAnnotation(JoinColumn.class);
		ManyToOne mot = attrItem.getAnnotation(ManyToOne.class);
		JoinTable jt = attrItem.getAnnotation(JoinTable.class);
		if (mot != null) {
			// A targetEntity of void.class is the JPA default meaning none was given, so the
			// element class stays the target.
			if (!mot.targetEntity().equals(Void.TYPE)) {
				attrEntity = mot.targetEntity().getName();
			}
			// Many-to-one has no mappedBy; its optional flag is set on the returned container.
			setContainer(entityBundle, attrName, attrEntity, mapk, orderBy, mot.cascade(), mot.fetch(), null, jt)
					.setOptional(mot.optional());
		}
		// TODO: One to One Bi-directional processing
		OneToOne oto = attrItem.getAnnotation(OneToOne.class);
		if (oto != null) {
			// One-to-one always keeps the element class as target.
			setContainer(entityBundle, attrName, attrEntity, mapk, orderBy, oto.cascade(), oto.fetch(), oto.mappedBy(), jt);
		}
		OneToMany otm = attrItem.getAnnotation(OneToMany.class);
		if (otm != null) {
			if (!otm.targetEntity().equals(Void.TYPE)) {
				attrEntity = otm.targetEntity().getName();
			}
			setContainer(entityBundle, attrName, attrEntity, mapk, orderBy, otm.cascade(), otm.fetch(), otm.mappedBy(), jt);
		}
		ManyToMany mtm = attrItem.getAnnotation(ManyToMany.class);
		if (mtm != null) {
			if (!mtm.targetEntity().equals(Void.TYPE)) {
				attrEntity = mtm.targetEntity().getName();
			}
			setContainer(entityBundle, attrName, attrEntity, mapk, orderBy, mtm.cascade(), mtm.fetch(), mtm.mappedBy(), jt);
		}
		return attrEntity;
	}

	/**
	 * Builds a container attribute from JPA relation settings and adds it to the bundle. Empty map
	 * key, order and mappedBy values are left unset, LAZY fetch sets fetchLazy, and a join table
	 * contributes its name as link table.
	 */
	private ContainerAttribute setContainer(EntityBundle entityBundle, String attrName, String attrEntity, MapKey mapk,
			OrderBy orderBy, CascadeType[] cascades, FetchType fetchType, String mappedby, JoinTable jt) {
		ContainerAttribute containerAttr = new ContainerAttribute(attrName, attrEntity);
		entityBundle.addContainerAttribute(containerAttr);
		if ((mapk != null) && (mapk.name().length() > 0)) {
			containerAttr.setMapKeyAttribute(mapk.name());
		}
		if ((orderBy != null) && (orderBy.value().length() > 0)) {
			containerAttr.setOrderBy(orderBy.value());
		}
		if ((mappedby != null) && (mappedby.length() > 0)) {
			containerAttr.setMappedBy(mappedby);
		}
		containerAttr.setFetchLazy(fetchType.equals(FetchType.LAZY));
		if (jt != null) {
			containerAttr.setLinkTable(jt.name());
		}
		// Cascade ALL, PERSIST and REMOVE map to the ALL, INSERT and DELETE policies; the other
		// JPA cascade types have no case and add nothing.
		for (CascadeType c : cascades) {
			switch (c) {
			case ALL:
				containerAttr.addCascade(new CascadePolicy(PersistencePolicy.ALL, true));
				break;
			case PERSIST:
				containerAttr.addCascade(new CascadePolicy(PersistencePolicy.INSERT, true));
				break;
			case REMOVE:
				containerAttr.addCascade(new CascadePolicy(PersistencePolicy.DELETE, true));
				break;
			}
		}
		return containerAttr;
	}

	private void processColumn(EntityBundle entityBundle, AccessibleObject attrItem, String attrName, Class<?> clazz) {
		Column simpleCol = attrItem.getAnnotation(Column.class);
		if (simpleCol != null) {
			SimpleAttribute simpleAttr = new SimpleAttribute(attrName, simpleCol.name(), DBType.getTypeByValue(clazz),
					simpleCol.scale(), simpleCol.precision(), simpleCol.insertable(), simpleCol.updatable(), simpleCol
							.nullable());
			entityBundle.addSimpleAttribute(simpleAttr);
		}
	}

	/**
	 * Runs after all members are read, since the primary key join columns and unique constraints
	 * below look attributes up by column name.
	 */
	private void postProcessBundle(Class<?> clazz, EntityBundle entityBundle) {
		// The parent entity, normally the superclass name, must already be mapped and registered
		// with EntityMapper; otherwise the class is handled as a root.
		EntityBundle parentBundle = EntityMapper.getBundleMap().get(entityBundle.getParentEntity());
		if (parentBundle != null) {
			// A subclass registers itself with its parent's bundle.
			parentBundle.addChild(entityBundle);
			SecondaryTable stable = clazz.getAnnotation(SecondaryTable.class);
			SecondaryTables stables = clazz.getAnnotation(SecondaryTables.class);
			PrimaryKeyJoinColumn pkjCol = clazz.getAnnotation(PrimaryKeyJoinColumn.class);
			if (pkjCol != null) {
				// A failing lookup for the single join column is printed and mapping goes on; the
				// PrimaryKeyJoinColumns loop below has no catch, so its errors reach the caller.
				try {
					parentBundle.addPart(new EntityPart(entityBundle.entity, entityBundle.getAttributeByColumn(
							pkjCol.name()).name, true));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			PrimaryKeyJoinColumns pkjCols = clazz.getAnnotation(PrimaryKeyJoinColumns.class);
			if (pkjCols != null) {
				for (PrimaryKeyJoinColumn column : pkjCols.value()) {
					parentBundle.addPart(new EntityPart(entityBundle.entity, entityBundle.getAttributeByColumn(
							column.name()).name, true));
				}
			}
		} else {
			// Only root classes take an inheritance strategy and get id defaults.
			Inheritance inherit = clazz.getAnnotation(Inheritance.class);
			if (inherit != null) {
				entityBundle.setStrategy(inherit.strategy());
			}
			// A root without an id gets an "id" attribute of 36 characters filled by
			// UUIDGenerator.
			if (entityBundle.getId() == null) {
				SimpleAttribute id = new SimpleAttribute("id", "id", DBType.CHAR, 36, null, true, true, false);
				entityBundle.setId(id);
				entityBundle.setIdGenerator(new UUIDGenerator());
			} else if ((entityBundle.getId().getScale() != null) && (entityBundle.getId().getScale() > 255)) {
				SimpleAttribute id = new SimpleAttribute(entityBundle.getId().name, entityBundle.getId().column,
						entityBundle.getId().type, 255, null, true, true, true);
				entityBundle.setId(id);
			}
		}
		Table table = clazz.getAnnotation(Table.class);
		if ((table != null) && (table.uniqueConstraints() != null) && (table.uniqueConstraints().length > 0)) {
			String prefix = "idx_";
			// cnt is raised before use, so the first index is named idx_2, the second idx_3.
			int cnt = 1;
			for (UniqueConstraint unc : table.uniqueConstraints()) {
				cnt++;
				DBIndex index = new DBIndex(prefix + cnt, SnipUtils.UNIQUE);
				entityBundle.addIndex(index);
				for (String uncol : unc.columnNames()) {
					SimpleAttribute attr = entityBundle.getAttributeByColumn(uncol);
					// Unique columns must match attributes already read from this class; an
					// unknown column aborts with AttributeNotFoundException.
					if (attr == null) {
						throw new AttributeNotFoundException("***Attribute for " + uncol
								+ "  not found it may be not mapped or not parsed yet - make it first");
					}
					index.addAttribute(attr);
				}
			}
		}
		Entity entity = clazz.getAnnotation(Entity.class);
		DiscriminatorValue disv = clazz.getAnnotation(DiscriminatorValue.class);
		DiscriminatorColumn discolm = clazz.getAnnotation(DiscriminatorColumn.class);
		// A discriminator needs both @Entity and @DiscriminatorColumn; its value is the
		// @DiscriminatorValue or, without one, the entity name. E.g. column TYPE on entity Order
		// with no value gives a Condition of TYPE and Order.
		if ((entity != null) && (discolm != null)) {
			Condition discriminator = new Condition(discolm.name(), (disv == null ? entityBundle.entity : disv.value()));
			entityBundle.setDiscriminator(discriminator);
		}
	}

	/**
	 * Type argument 0 of a parameterized type, the element type of a List or Set; anything not
	 * parameterized gives null.
	 */
	private Class<?> getGenericClass(Type t) {
		return t instanceof ParameterizedType ? getArgumentClass(((ParameterizedType) t).getActualTypeArguments()[0]) : null;
	}

	/**
	 * Type argument 1, the value type of a Map such as Item in Map<String, Item>; the key type is
	 * not used.
	 */
	private Class<?> getGenericMappedClass(Type t) {
		return t instanceof ParameterizedType ? getArgumentClass(((ParameterizedType) t).getActualTypeArguments()[1]) : null;
	}

	/**
	 * The class of a type argument: a wildcard's upper bound, a parameterized type's raw class. Null
	 * where none is named (a raw type, a type variable, ?): the entity is then taken from the
	 * elements' class when they are saved.
	 */
	private Class<?> getArgumentClass(Type t) {
		if (t instanceof WildcardType)
			t = ((WildcardType) t).getUpperBounds()[0];
		if (t instanceof ParameterizedType)
			t = ((ParameterizedType) t).getRawType();
		return t instanceof Class && !t.equals(Object.class) ? (Class<?>) t : null;
	}

	@Override
	public void explore() throws Exception {
	}

	@Override
	public EntityBundle getItem(String name) {
		return null;
	}

	@Override
	public List<EntityBundle> getSchemaList() {
		return null;
	}

	@Override
	public List<EntityBundle> provideNonVolatile() {
		// Returns a new empty list on each call.
		return new ArrayList<EntityBundle>();
	}

}
