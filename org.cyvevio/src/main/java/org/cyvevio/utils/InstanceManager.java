/*
 * Converts mapped objects into trees of insert DataSnips and rebuilds objects from retrieved Snip
 * rows. On the write side, flush builds the root insert from the bundle's flushed values and then
 * attaches child inserts through fetch: persistable children, container members together with a
 * ContentData link record each, embedded values as extra columns, and parts. On the read side,
 * instantiate restores each row and then fills persisted children, containers, embedded values and
 * parts, in that same order. The read path depends on the static manager field, which the public
 * entry points set and which container and child retrieval read later; every public method is
 * static synchronized, so these calls run one at a time.
 */
package org.cyvevio.utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cyvevio.bundle.ContainerAttribute;
import org.cyvevio.bundle.ContentData;
import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.bundle.EntityPart;
import org.cyvevio.bundle.PersistableChildBundle;
import org.cyvevio.bundle.PersistencePolicy;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.exception.BuildClauseException;
import org.cyvevio.exception.CyveVioException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.Snip;
import org.cyvevio.inface.IDataManager;

public class InstanceManager {

	/**
	 * Shared by all read calls. instantiateSnip always overwrites it, while instantiateSnipList
	 * overwrites it only when given a non-null manager, so nested calls that pass null keep the
	 * outer one. instantiateContainers and instantiatePersistedChildren dereference it, so a read
	 * must enter through one of the public entry points.
	 */
	private static IDataManager manager;

	/**
	 * Recursive: fetchChild and putPart call flush on child objects, so an object graph becomes
	 * nested fetch snips. Re-entering the class lock during this recursion is allowed because Java
	 * monitors are reentrant.
	 */
	public static synchronized <T> DataSnip flush(T object) throws WrongMethodException, EntityNotMappedException{
		EntityBundle bundleIn = EntityMapper.getBundle(object.getClass());
		DataSnip dataSnip = createInsertSnip(object, bundleIn);
		if (bundleIn.hasPersistableChild())
			processPersistableChildren(bundleIn, object, dataSnip);
		if (bundleIn.hasContainers()){
			processContainers(bundleIn, object, dataSnip);			
		}
		if (bundleIn.hasEmbedded()){
			processEmbedded(bundleIn, object, dataSnip);			
		}
		if (bundleIn.hasParts()){
			processParts(bundleIn, object, dataSnip);			
		}
		return dataSnip;
	}

	@SuppressWarnings("unchecked")
	public synchronized static <T> T instantiateSnip(IDataManager manager, Snip snip) throws EntityNotMappedException, WrongMethodException {
		// A null snip gives null, and so does a snip with no rows (see the final return).
		if (snip == null)
			return null;
		InstanceManager.manager = manager;
		if (snip.getData() != null && snip.getData().length > 0) {
			// Exactly one row is expected; two or more rows raise CyveVioException, which is
			// thrown outside the try and so is not wrapped.
			if (snip.getData().length == 1) {
				try {
					EntityBundle bundle = EntityMapper.getBundle(snip.entity);
					Object object = instantiate(snip, snip.getData()[0], bundle);
					return (T) object;
				} catch (Exception e) {
					e.printStackTrace();
					throw new WrongMethodException(e);
				}
			} else
				throw new CyveVioException("More than one result:  " + snip + "  results:  " + snip.getData().length);
		} 
		return null;
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> List<T> instantiateSnipList(IDataManager manager, Snip snip) throws WrongMethodException {
		List<T> result = new ArrayList<T>();
		try {
			// Each data row becomes one object. After that, fetched sub-snips are instantiated
			// recursively and appended to the same flat list, so the result can mix entity types;
			// when there are no rows, the fetch snips are still processed.
			if (manager != null)
				InstanceManager.manager = manager;
			if (snip.getData() != null && snip.getData().length > 0) {
				EntityBundle bundle = EntityMapper.getBundle(snip.entity);

				for (int h = 0; h < snip.getData().length; h++) {
					Object object = instantiate(snip, snip.getData()[h], bundle);
					result.add((T) object);
				}
				if (bundle.hasChild() && snip.getFetch() != null && snip.getFetch().length > 0)
					for (Snip fetchSnip : snip.getFetch())
						result.addAll(instantiateSnipList(null, fetchSnip));
			} else if (snip.getFetch() != null) {
				for (Snip fetchSnip : snip.getFetch())
					result.addAll(instantiateSnipList(null, fetchSnip));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure is wrapped here, including a WrongMethodException from nested calls
			// and a null snip.
			throw new CyveVioException("Error by snip: " + snip, e);
		}
		return result;
	}

	/**
	 * Element 0 of the flushed values is taken as the object id, and arr[0] is read back the same
	 * way in instantiateContainers. Values beyond the number of attribute names are dropped: with
	 * 4 values and 3 names, only 3 what calls are made.
	 */
	private static <T> DataSnip createInsertSnip(T object, EntityBundle bundleIn) throws WrongMethodException, EntityNotMappedException {
		DataSnip dataSnip = DataSnip.insert(bundleIn.entity);
		Object[] dataArr = bundleIn.flush(object);
		dataSnip.setObjectId(dataArr[0]);
		String[] attrArray = bundleIn.getAttrNameArray();
		for (int i = 0; i < dataArr.length; i++)
			if (attrArray.length > i)
				dataSnip.what(attrArray[i], dataArr[i]);
		return dataSnip;
	}

	/**
	 * Every part gets its own insert built from the same object but with the part's bundle, so one
	 * object's values can be split across several entities.
	 */
	private static <T> void processParts(EntityBundle bundleIn, T object, DataSnip dataSnip) throws EntityNotMappedException, WrongMethodException {
		for (EntityPart bundle : bundleIn.getPartList()){
			dataSnip.fetch(createInsertSnip(object, EntityMapper.getBundle(bundle.getEntity())));
		}
	}

	/**
	 * An embedded object does not get its own insert; its flushed values become columns of the
	 * parent snip, named after the child bundle's attributes. A null embedded value adds nothing.
	 */
	private static <T> void processEmbedded(EntityBundle bundleIn, T object, DataSnip dataSnip) throws EntityNotMappedException, WrongMethodException {
		for (ContainerAttribute atr : bundleIn.getEmbeddedList()){
			if (atr.getPolicy().equals(PersistencePolicy.INSERT) || atr.getPolicy().equals(PersistencePolicy.ALL)) {
				Object returnObject = atr.executeGetter(object);					
				if (returnObject == null)
					continue;
				EntityBundle childBundle = EntityMapper.getBundle(atr.getEntity());
				Object[] dataArr = childBundle.flush(returnObject);
				SimpleAttribute[] attrArr = childBundle.getAttrArray();
				for (int i = 0; i < dataArr.length; i++)
					dataSnip.what(attrArr[i].name, dataArr[i]);
			}
		}
	}

	/**
	 * ownerId is the container's id; it is later written as text into each link record. The runtime
	 * type of the getter result decides the handling: a Collection is iterated, a Map contributes
	 * only its values, an array is iterated, and any other object is treated as a single child.
	 */
	private static <T> void processContainers(EntityBundle bundleIn, T object, DataSnip dataSnip) throws EntityNotMappedException, WrongMethodException {
		Object ownerId = bundleIn.getId().executeGetter(object);
		String thisClass = object.getClass().getName();
		for (ContainerAttribute atr : bundleIn.getContainerAttributeList()){
			if (atr.getPolicy().equals(PersistencePolicy.INSERT) || atr.getPolicy().equals(PersistencePolicy.ALL)) {
				Object returnObject = atr.executeGetter(object);					
				if (returnObject == null)
					continue;
				// When the attribute declares no entity, the child bundle is taken from the
				// runtime class of the first element; provideChildEntity then stores that class
				// name on the attribute so later flushes skip this lookup.
				EntityBundle childBundle = atr.getEntity() == null? null: EntityMapper.getBundle(atr.getEntity());
				try {
					if (Collection.class.isAssignableFrom(returnObject.getClass())){
						@SuppressWarnings("unchecked") Collection<?> list = (Collection<Object>)returnObject;
						if (list.size() > 0){
							if (childBundle == null)									
								childBundle = provideChildEntity(atr, list.iterator().next());
							Iterator<?> iterator = list.iterator();
							while (iterator.hasNext()) {								
								Object child = iterator.next();
								fetchChild(thisClass, dataSnip, ownerId, atr, childBundle, child);
							}
						}
					} else if (Map.class.isAssignableFrom(returnObject.getClass())){
						@SuppressWarnings("unchecked")Map<?, ?> map = (Map<?, ?>)returnObject;
						if (map.size() > 0){
							if (childBundle == null)									
								childBundle = provideChildEntity(atr, map.values().iterator().next());
							for (Iterator<?> iterator = map.values().iterator(); iterator.hasNext();) {
								Object child = iterator.next();
								fetchChild(thisClass, dataSnip, ownerId, atr, childBundle, child);
							}
						}

					} else if (returnObject.getClass().isArray()){
						@SuppressWarnings("unchecked") Object[] array = (Object[])returnObject;
						if (array.length > 0){
							if (childBundle == null)									
								childBundle = provideChildEntity(atr, array[0]);
							for (int i = 0; i < array.length; i++){
								fetchChild(thisClass, dataSnip, ownerId, atr, childBundle, array[i]);
							}
						}
					} else
						fetchChild(thisClass, dataSnip, ownerId, atr, childBundle, returnObject);
				} catch (SecurityException e) {
					throw new CyveVioException(e);
				}
			}
		}
	}

	/**
	 * The child is flushed first so its id can be checked with isObjectUsed; if that id has
	 * already been used, neither the child insert nor a second link record is added. The link
	 * stores the child id through string concatenation, so a null id becomes the text null.
	 */
	private static <T> void fetchChild(String thisClass, DataSnip dataSnip, Object ownerId, ContainerAttribute atr, EntityBundle childBundle, Object child)
			throws EntityNotMappedException, WrongMethodException {
		DataSnip childSnip = flush(child);
		if (!dataSnip.isObjectUsed(childSnip.getObjectId())){
			dataSnip.fetch(childSnip);
			// link record between the container object and its child
			dataSnip.fetch(flush(new ContentData(thisClass, ownerId.toString(), child.getClass().getName(), childBundle.getId().executeGetter(child) + "", atr.name)));
		}
	}

	/**
	 * Throws EntityNotMappedException when the sample element's class has no mapping. As a side
	 * effect, it records that class name as the attribute's entity.
	 */
	private static EntityBundle provideChildEntity(ContainerAttribute atr, Object child) throws EntityNotMappedException {
		EntityBundle childBundle = EntityMapper.getBundle(child.getClass().getName());
		if (childBundle == null)
			throw new EntityNotMappedException("***Not found mapping for a linked child entity " + atr.getEntity());
		atr.setEntity(child.getClass().getName());
		return childBundle;
	}

	/**
	 * The owner id is read once before the loop and passed to every child so that putPart can fill
	 * in back references. References are resolved lazily, once per PersistableChildBundle, and the
	 * reflection errors this raises are wrapped as CyveVioException.
	 */
	private static <T> void processPersistableChildren(EntityBundle bundleIn, T object, DataSnip dataSnip) throws EntityNotMappedException, WrongMethodException {
		Object ownerId = bundleIn.getId().executeGetter(object);
		for (PersistableChildBundle atr : bundleIn.getPersistableChildList()){
			if (atr.policy.equals(PersistencePolicy.INSERT) || atr.policy.equals(PersistencePolicy.ALL)) {
				EntityBundle childBundle = EntityMapper.getBundle(atr.getEntity());
				if (childBundle == null)
					throw new EntityNotMappedException("***Not found mapping for a child entity " + atr.getEntity());
				try {
					if (!atr.isResolved())
						atr.resolveReferences();
					flushChild(childBundle, atr, object, dataSnip, ownerId);
				} catch (SecurityException e) {
					throw new CyveVioException(e);					
				} catch (NoSuchMethodException e) {
					throw new CyveVioException(e);					
				} 
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> void flushChild(EntityBundle childBundle, PersistableChildBundle bndl,
			Object object, DataSnip dataSnip, Object ownerId) throws EntityNotMappedException, SecurityException, NoSuchMethodException, WrongMethodException {
		// The choice is made on the getter's declared return type, whereas processContainers
		// checks the runtime type. A null or empty collection or array writes nothing.
		if (Collection.class.isAssignableFrom(bndl.getGetter().getReturnType())){
			Collection<Object> list = (Collection<Object>)bndl.executeGetter(object);
			if (list != null && list.size() > 0)
				for (Iterator<Object> iterator = list.iterator(); iterator.hasNext();) {
					Object child = iterator.next();
					putPart(childBundle, dataSnip, child, object, ownerId, bndl);
				}
		} else if (bndl.getGetter().getReturnType().isArray()){
			Object[] array = (Object[]) bndl.executeGetter(object);
			if (array != null && array.length > 0)
				for (int i = 0; i < array.length; i++){
					putPart(childBundle, dataSnip, array[i], object, ownerId, bndl);					
				}
		} else {
			Object child = bndl.executeGetter(object);
			if (child != null){
				putPart(childBundle, dataSnip, child, object, ownerId, bndl);				
			}
		}
	}

	/**
	 * Fills in the link before the child is flushed, so the child's insert carries it. If the
	 * bundle is marked as parent, the reference field is on the owner and receives the child's id,
	 * in the owner's insert too; otherwise it is on the child and receives the owner id. A
	 * reference that is already non-null is never overwritten.
	 */
	private static void putPart(EntityBundle childBundle, DataSnip dataSnip, Object child, Object object, Object ownerId, PersistableChildBundle bndl) throws WrongMethodException, EntityNotMappedException {
		SimpleAttribute idField = bndl.getReference();
		if (bndl.isParent()){
			Object mpField = idField.executeGetter(object);
			if (mpField == null) {
				idField.executeSetter(object, childBundle.getId().executeGetter(child));
				// the owner's insert is built already
				dataSnip.getWhat().setValue(idField.name, idField.executeGetter(object));
			}
		} else {
			Object refField = idField.executeGetter(child);
			if (refField == null)
				idField.executeSetter(child, ownerId);
		}
		DataSnip childSnip = flush(child);
		dataSnip.fetch(childSnip);
	}

	/**
	 * bundle.restore builds the base object from the row, and the following steps fill in related
	 * data in the same order that flush writes it.
	 */
	private static <T> T instantiate(Snip snip, Object[] arr, EntityBundle bundle) throws InstantiationException, IllegalAccessException, WrongMethodException, EntityNotMappedException, BuildClauseException {
		T object = bundle.restore(snip, arr);
		if (bundle.hasPersistableChild())
			instantiatePersistedChildren(object, arr, bundle);
		if (bundle.hasContainers())
			instantiateContainers(object, arr, bundle);
		if (bundle.hasEmbedded())
			processEmbedded(object, arr, bundle, snip);
		if (bundle.hasParts())
			processParts(object, bundle, snip);
		return object;
	}

	/**
	 * Only the first row of each fetch snip whose entity matches the part is read, and column 0 is
	 * skipped because the loop starts at 1. Null values and columns with no mapped attribute are
	 * skipped. Each remaining value goes through its string form to the setter's type; for
	 * example, 42 becomes "42" and is then converted by DBType.getTypeInstance.
	 */
	private static <T> void processParts(T object, EntityBundle bundle, Snip snip) throws EntityNotMappedException, InstantiationException, IllegalAccessException, WrongMethodException {
		if (snip.getFetch() == null)
			return;
		for (EntityPart part : bundle.getPartList()){
			EntityBundle childBundle = EntityMapper.getBundle(part.getEntity());
			for (Snip fetchSnip : snip.getFetch()){
				if (!part.getEntity().equals(fetchSnip.entity))
					continue;
				if (fetchSnip.getData().length > 0){
					for (int i = 1; i < fetchSnip.getData()[0].length; i++){
						Object value = null;
						if (fetchSnip.getData()[0][i] == null)
							continue;
						String sVal = fetchSnip.getData()[0][i] + "";
						SimpleAttribute attr = childBundle.getAttributeByColumn(fetchSnip.fields[i]);
						if (attr == null)
							continue;
						try {
							value = DBType.getTypeInstance(attr.getSetterParam(), sVal);
						} catch (ParseException e) {
							throw new WrongMethodException("  " + part.getEntity() + e.getMessage());
						}
						try{
							attr.executeSetter(object, value);
						} catch (WrongMethodException e) {
							throw new WrongMethodException("  " + part.getEntity() + e.getMessage());
						}
					}
				}
			}
		}
	}

	/**
	 * The embedded object is restored from the same row as its owner, using the child bundle's
	 * view of those columns, and is set only when restore returns non-null.
	 */
	private static <T> void processEmbedded(T object, Object[] arr, EntityBundle bundle, Snip snip) throws EntityNotMappedException, InstantiationException, IllegalAccessException, WrongMethodException {
		for (ContainerAttribute bndl : bundle.getEmbeddedList()){
			if (bndl.getPolicy().equals(PersistencePolicy.SELECT) || bndl.getPolicy().equals(PersistencePolicy.ALL)) {
				EntityBundle childBundle = EntityMapper.getBundle(bndl.getEntity());
				Object child = childBundle.restore(snip, arr);
				if (child != null)
					bndl.executeSetter(object, child);
			}
		}
	}

	/**
	 * Lazy containers are skipped. For the others, the link records for this container id (arr[0])
	 * are retrieved, and columns 1 and 2 of each link row (entity and entity id: the link's
	 * attributes are mapped in name order) are passed to manager.firstById, which costs one lookup
	 * per child.
	 */
	private static <T> void instantiateContainers(T object, Object[] arr, EntityBundle bundle) throws EntityNotMappedException, BuildClauseException, WrongMethodException {
		for (ContainerAttribute bndl : bundle.getContainerAttributeList()){
			if (bndl.getPolicy().equals(PersistencePolicy.SELECT) || bndl.getPolicy().equals(PersistencePolicy.ALL)) {
				if (bndl.isFetchLazy())
					continue;
				Snip contentSnap = manager.retrieve(manager.getBuilder().getSnip(provideChildSnip(arr[0], bundle, bndl)));
				if (contentSnap.getData().length > 0){
					List<Object> children = new ArrayList<Object>();
					for (int k = 0; k < contentSnap.getData().length; k++){
						Object childObject = manager.firstById(contentSnap.getData()[k][1], contentSnap.getData()[k][2]);
						children.add(childObject);
					}
					fillUpContainer(object, bndl, children);
				}
			}
		}
	}

	/**
	 * Link records are matched on container entity, container id, child entity and container
	 * attribute; only the attribute name, entity and entity id columns are included.
	 */
	private static DataSnip provideChildSnip(Object headId, EntityBundle bundle, ContainerAttribute containerAttribute) {
		return DataSnip.select(ContentData.class)
				.where("containerEntity", bundle.entity)
				.where("containerEntityId", headId)
				.where("entity", containerAttribute.getEntity())
				.where("containerAttribute", containerAttribute.name)
				.include("containerAttribute")
				.include("entity")
				.include("entityId")
				;
	}

	/**
	 * Converts the loaded list to the setter's parameter type. A HashSet collapses children that
	 * are equal. A Map is keyed by the map key attribute, or by the child id when none is set, and
	 * later children overwrite earlier ones with the same key: keys a, b, a give a map of 2. An
	 * array setter receives an Object[]. Any other type receives the first child, or null when
	 * there are none.
	 */
	private static <T> void fillUpContainer(T object, ContainerAttribute bndl, List<T> child) throws WrongMethodException, EntityNotMappedException, BuildClauseException {
		Class<?> clazz = bndl.getSetter().getParameterTypes()[0];
		if (List.class.isAssignableFrom(clazz))
			bndl.executeSetter(object, child);
		else if (Set.class.isAssignableFrom(clazz)){
			Set<T> set = new HashSet<T>();
			set.addAll(child);
			bndl.executeSetter(object, set);
		} else if (Map.class.isAssignableFrom(clazz)){
			SimpleAttribute key = null;
			String mapKeyAttribute = bndl.getMapKeyAttribute();
			if (mapKeyAttribute == null)
				key = EntityMapper.getBundle(bndl.getEntity()).getId();
			else 
				key = EntityMapper.getBundle(bndl.getEntity()).getAttribute(mapKeyAttribute);
			Map<Object, T> returnMap = new HashMap<>();
			for (T childR : child){
				returnMap.put(key.executeGetter(childR), childR);
			}
			bndl.executeSetter(object, returnMap);
		} else if (clazz.isArray()){
			bndl.executeSetter(object, child.toArray());
		} else
			bndl.executeSetter(object, child.size() > 0? child.get(0): null);
	}	

	private static <T> void instantiatePersistedChildren(T object, Object[] arr,
			EntityBundle bundle) throws EntityNotMappedException, WrongMethodException, BuildClauseException {
		for (PersistableChildBundle bndl : bundle.getPersistableChildList()){
			if (bndl.policy.equals(PersistencePolicy.SELECT) || bndl.policy.equals(PersistencePolicy.ALL)) {
				// The foreign key value sits at getArrayIndex in the owner's row; when that index
				// is out of range or the value is null, the child query is skipped.
				if (bndl.getArrayIndex() >= arr.length || arr[bndl.getArrayIndex()] == null)
					continue;					

				DataSnip query = bndl.resolveQuery();
				Snip snip = manager.getBuilder().getSnip(query);
				List<Object> list = new ArrayList<Object>();
				list.add(arr[bndl.getArrayIndex()]);
				Object[][] paramsTyped = manager.getBuilder().customParamTypes(list);
				// The single key value is typed by the builder and set as the snip's data, where
				// the resolved query expects its parameter.
				snip.setData(paramsTyped);
				Snip contentSnap = manager.retrieve(snip);
				// A null manager keeps the current one for the nested instantiation.
				List<T> children = instantiateSnipList(null, contentSnap);
				fillUpResultChild(object, bndl, children);
			}
		}
	}

	/**
	 * Works like fillUpContainer, except that the map key always comes from getMapKeyAttribute,
	 * with no fallback to the child id.
	 */
	@SuppressWarnings("unchecked")
	private static <T> void fillUpResultChild(T object, PersistableChildBundle bndl, List<T> child) throws WrongMethodException, EntityNotMappedException, BuildClauseException {
		Class<?> clazz = bndl.getSetter().getParameterTypes()[0];
		if (List.class.isAssignableFrom(clazz))
			bndl.executeSetter(object, child);
		else if (Set.class.isAssignableFrom(clazz)){
			Set<T> set = new HashSet<T>();
			set.addAll(child);
			bndl.executeSetter(object, set);
		} else if (Map.class.isAssignableFrom(clazz)){
			SimpleAttribute key = EntityMapper.getBundle(bndl.getEntity()).getAttribute(bndl.getMapKeyAttribute());
			Map<Object, T> returnMap = new HashMap<>();
			for (T childR : child){
				returnMap.put(key.executeGetter(childR), childR);
			}
			bndl.executeSetter(object, returnMap);
		} else if (clazz.isArray()){
			bndl.executeSetter(object, child.toArray());
		} else
			bndl.executeSetter(object, child.size() >= 1? child.get(0): null);
	}

}
