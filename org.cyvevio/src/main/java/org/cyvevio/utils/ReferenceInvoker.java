/*
 * Resolves a related object, collection or map for an entity from a method name, using the
 * entity's bundle found by its class name. Each method first tries the bundle's attribute
 * references and runs their data snip through the default CyveVio instance. If none applies, it
 * falls back to container rows stored as ContentData, matched by the owner's entity, its id and
 * the container attribute, and loads each target by entity name and id. Any exception is rethrown
 * wrapped in CyveVioException.
 */
package org.cyvevio.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cyvevio.CyveVio;
import org.cyvevio.bundle.AbstractAttribute;
import org.cyvevio.bundle.ContainerAttribute;
import org.cyvevio.bundle.ContentData;
import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.bundle.Reference;
import org.cyvevio.bundle.ReferenceAttribute;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.exception.CyveVioException;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.Snip;

public class ReferenceInvoker {

	/**
	 * Tries three sources in turn. First, an attribute named methodName plus "Id" whose stored id
	 * is loaded with firstById; a null id falls through. Second, a Reference attribute named
	 * methodName whose snip is run with first. Third, the first matching container row. Returns
	 * null when the bundle has no containers, no container matches or no row is found.
	 */
	public static <T> T invoke(Object obj, String methodName) {
		try {
			EntityBundle bundle = EntityMapper.getBundle(obj.getClass()
					.getName());
			AbstractAttribute attr = bundle
					.getAttributeReference(methodName + "Id");
			if (attr != null) {
				// The cast assumes the "Id" attribute is a ReferenceAttribute; any other type
				// throws ClassCastException, which is wrapped below.
				Object result = ((ReferenceAttribute) attr).executeGetter(obj);
				if (result != null) {
					return (T) CyveVio.getDefault()
							.firstById(((ReferenceAttribute) attr).getEntity(),
									result);
				}
			}
			attr = bundle.getAttributeReference(methodName);
			if (attr != null) {
				Reference ref = (Reference) attr;
				ref.getDataSnip().hookValue(obj);
				return (T) CyveVio.getDefault().first(
						ref.getDataSnip().casheSnip(false));
			}
			if (!bundle.hasContainers()) {
				return null;
			}
			// The container key is the method name with its first "get" removed wherever it
			// occurs, then passed to LangUtils.uncapitalize; for "getItems" the key starts from
			// "Items".
			ContainerAttribute containerAttr = bundle
					.getContainerAttribute(LangUtils.uncapitalize(methodName
							.replaceFirst("get", "")));
			if (containerAttr == null) {
				return null;
			}
			// Selects the container rows for this owner by its entity name and id, the target
			// entity and the container attribute, returning three columns in include order.
			DataSnip select = DataSnip.select(ContentData.class)
					.where("containerEntity", bundle.entity)
					.where("containerEntityId", bundle.getId().executeGetter(obj))
					.where("entity", containerAttr.getEntity())
					.where("containerAttribute", containerAttr.name)
					.include("containerAttribute")
					.include("entity")
					.include("entityId");
			Snip snip = CyveVio.getDefault().retrieve(select);
			if (snip.getData().length <= 0) {
				return null;
			}
			// Only the first row is used; columns 1 and 2 line up with the "entity" and "entityId"
			// includes and are cast to String.
			return (T) CyveVio.getDefault().firstById((String) snip.getData()[0][1],
					(String) snip.getData()[0][2]);
		} catch (Exception e) {
			throw new CyveVioException(e);
		}

	}

	public static Collection invokeCollection(Object obj, String methodName) {
		try {
			EntityBundle bundle = EntityMapper.getBundle(obj.getClass()
					.getName());
			AbstractAttribute attr = bundle.getAttributeReference(methodName);
			if (attr != null) {
				Reference ref = (Reference) attr;
				ref.hookValue(obj);
				// Reference types other than SET and LIST leave the switch and fall through to the
				// container lookup.
				switch (ref.getType()) {
				case SET:
					// Copying into a HashSet collapses elements that are equal and drops the list
					// order.
					Set set = new HashSet();
					set.addAll(CyveVio.getDefault().list(
							ref.getDataSnip().casheSnip(false)));
					return set;
				case LIST:
					return CyveVio.getDefault().list(
							ref.getDataSnip().casheSnip(false));
				}
			}
			if (!bundle.hasContainers()) {
				return new ArrayList();
			}
			// Same name derivation as in invoke: first "get" removed, then uncapitalized.
			ContainerAttribute containerAttr = bundle
					.getContainerAttribute(LangUtils.uncapitalize(methodName
							.replaceFirst("get", "")));
			if (containerAttr == null) {
				return new ArrayList();
			}
			DataSnip select = DataSnip.select(ContentData.class)
					.where("containerEntity", bundle.entity)
					.where("containerEntityId", bundle.getId().executeGetter(obj))
					.where("entity", containerAttr.getEntity())
					.where("containerAttribute", containerAttr.name)
					.include("containerAttribute")
					.include("entity")
					.include("entityId");
			Snip snip = CyveVio.getDefault().retrieve(select);
			if (snip.getData().length > 0) {
				List resultList = new ArrayList();
				// Each row becomes one object loaded by entity name and id, kept in row order.
				for (int i = 0; i < snip.getData().length; i++) {
					resultList.add(CyveVio.getDefault().firstById(
							(String) snip.getData()[i][1], (String) snip.getData()[i][2]));
				}
				return resultList;
			}
		} catch (Exception e) {
			// Unlike invoke, the stack trace is printed before wrapping, so the failure is both
			// logged and rethrown.
			e.printStackTrace();
			throw new CyveVioException(e);
		}
		// Reached when the container query returns no rows, so callers get an empty list rather
		// than null.
		return new ArrayList();
	}

	public static Map invokeMap(Object obj, String methodName) {
		try {
			EntityBundle bundle = EntityMapper.getBundle(obj.getClass()
					.getName());
			AbstractAttribute attr = bundle.getAttributeReference(methodName);
			// A non-Reference attribute, or a Reference whose type is not MAP, falls through to
			// the container lookup.
			if (attr instanceof Reference) {
				Reference ref = (Reference) attr;
				ref.hookValue(obj);
				if (ref != null)
					switch (ref.getType()) {
					case MAP:
						Map map = new HashMap();
						List list = CyveVio.getDefault().list(
								ref.getDataSnip().casheSnip(false));
						if (list.size() > 0) {
							// the key attribute is resolved from the bundle of the first element
							Object o = list.get(0);
							EntityBundle firstEntityBundle = EntityMapper
									.getBundle(o.getClass().getName());
							SimpleAttribute keyAttr = firstEntityBundle
									.getAttribute(ref.getKeyAttribute());
							// Every element must carry the key attribute; with duplicate keys the
							// later element replaces the earlier one.
							for (Object object : list) {
								map.put(keyAttr.executeGetter(object), object);
							}
						}
						return map;
					}
			}
			if (!bundle.hasContainers()) {
				return new HashMap();
			}
			ContainerAttribute containerAttr = bundle
					.getContainerAttribute(LangUtils.uncapitalize(methodName
							.replaceFirst("get", "")));
			if (containerAttr == null) {
				return new HashMap();
			}
			DataSnip select = DataSnip.select(ContentData.class)
					.where("containerEntity", bundle.entity)
					.where("containerEntityId", bundle.getId().executeGetter(obj))
					.where("entity", containerAttr.getEntity())
					.where("containerAttribute", containerAttr.name)
					.include("containerAttribute")
					.include("entity")
					.include("entityId");
			Snip snip = CyveVio.getDefault().retrieve(select);
			if (snip.getData().length > 0) {
				Map map = new HashMap();
				EntityBundle firstEntityBundle = null;
				SimpleAttribute keyAttr = null;
				for (int i = 0; i < snip.getData().length; i++) {
					Object object = CyveVio.getDefault().firstById(
							(String) snip.getData()[i][1], (String) snip.getData()[i][2]);
					// The bundle is taken from the first loaded object only and reused for all
					// later rows.
					if (firstEntityBundle == null) {
						firstEntityBundle = EntityMapper.getBundle(object
								.getClass().getName());
					}
					// The key attribute name comes from the container attribute; rows loading A
					// then B that both have key "x" leave only B under "x".
					keyAttr = firstEntityBundle.getAttribute(containerAttr
							.getMapKeyAttribute());
					map.put(keyAttr.executeGetter(object), object);
				}
				return map;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new CyveVioException(e);
		}
		// No rows found: an empty HashMap is returned.
		return new HashMap();
	}
}
