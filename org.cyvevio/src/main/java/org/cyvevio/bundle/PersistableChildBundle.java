package org.cyvevio.bundle;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.cyvevio.exception.CyveVioException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.utils.Condition;
import org.cyvevio.utils.LangUtils;

/**
 * Child objects of an entity that are saved and read with it: the parent's getter gives them (one
 * object, a collection or an array) and its setter takes them back. They are linked by a reference
 * attribute, on the child (join from child) or on the parent. When none is named, the child's
 * reference to the parent entity is used, else the parent's reference to the child.
 */
public class PersistableChildBundle implements Serializable {

	private static final long serialVersionUID = 2310650217651524085L;

	public final PersistencePolicy policy;

	private final EntityBundle parent;
	private final String getAttribute;
	private final String setAttribute;
	private final String entity;
	private final String joinAttribute;
	private final Boolean joinFromChild;
	private String mapKeyAttribute;
	private DataSnip query;
	private Condition condition;

	private boolean resolved = false;
	private Method getter;
	private Method setter;
	private SimpleAttribute reference;
	private boolean parentSide;
	private int arrayIndex;

	public PersistableChildBundle(EntityBundle parent, String getAttribute, String setAttribute, String klass, String entity, String policy,
			String joinAttribute, Boolean joinFromChild) {
		this.parent = parent;
		this.getAttribute = getAttribute;
		this.setAttribute = LangUtils.defaultIfEmpty(setAttribute, getAttribute);
		this.entity = LangUtils.defaultIfEmpty(entity, klass);
		this.policy = LangUtils.isEmptyString(policy) ? PersistencePolicy.ALL : PersistencePolicy.valueOf(policy);
		this.joinAttribute = joinAttribute;
		this.joinFromChild = joinFromChild;
	}

	public String getEntity() {
		return entity;
	}

	public boolean isResolved() {
		return resolved;
	}

	/**
	 * Finds the parent's getter and setter and the reference attribute that links the two.
	 */
	public void resolveReferences() throws SecurityException, NoSuchMethodException, EntityNotMappedException {
		Class<?> clazz = parent.getClazz();
		getter = clazz.getMethod("get" + LangUtils.capitalize(getAttribute));
		setter = clazz.getMethod("set" + LangUtils.capitalize(setAttribute), getter.getReturnType());
		EntityBundle child = EntityMapper.getBundle(entity);
		if (!LangUtils.isEmptyString(joinAttribute)) {
			parentSide = !Boolean.TRUE.equals(joinFromChild);
			reference = parentSide ? parent.getAttribute(joinAttribute) : child.getAttribute(joinAttribute);
		} else {
			reference = child.getEntityReference(parent.entity);
			parentSide = reference == null;
			if (parentSide)
				reference = parent.getEntityReference(entity);
			if (reference == null)
				throw new EntityNotMappedException("***No reference between " + parent.entity + " and " + entity);
		}
		// the key sits in the parent's row: its reference column, or its id in column 0
		arrayIndex = parentSide ? parent.getColumnIndex(reference.column) : 0;
		resolved = true;
	}

	private void resolve() {
		if (!resolved) {
			try {
				resolveReferences();
			} catch (Exception e) {
				throw new CyveVioException(e);
			}
		}
	}

	public Method getGetter() {
		resolve();
		return getter;
	}

	public Method getSetter() {
		resolve();
		return setter;
	}

	public Object executeGetter(Object obj) throws WrongMethodException {
		try {
			return getGetter().invoke(obj);
		} catch (Exception e) {
			throw new WrongMethodException(getAttribute + "   object:  " + obj, e);
		}
	}

	public void executeSetter(Object obj, Object value) throws WrongMethodException {
		try {
			getSetter().invoke(obj, value);
		} catch (Exception e) {
			throw new WrongMethodException(setAttribute + "   param:  " + value, e);
		}
	}

	public SimpleAttribute getReference() {
		resolve();
		return reference;
	}

	/**
	 * True when the reference attribute is the parent's.
	 */
	public boolean isParent() {
		resolve();
		return parentSide;
	}

	/**
	 * The index of the key in the parent's row.
	 */
	public int getArrayIndex() {
		resolve();
		return arrayIndex;
	}

	/**
	 * The query of the children, whose first parameter is the key from the parent's row.
	 */
	public DataSnip resolveQuery() throws EntityNotMappedException {
		resolve();
		DataSnip snip = query == null ? DataSnip.select(entity) : query.copy();
		snip.where(parentSide ? EntityMapper.getId(entity) : reference.name, "");
		if (condition != null)
			snip.where(condition.copy());
		return snip;
	}

	public String getMapKeyAttribute() {
		return mapKeyAttribute;
	}

	public void setMapKeyAttribute(String mapKeyAttribute) {
		this.mapKeyAttribute = mapKeyAttribute;
	}

	public void setQuery(DataSnip query) {
		this.query = query;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}
}
