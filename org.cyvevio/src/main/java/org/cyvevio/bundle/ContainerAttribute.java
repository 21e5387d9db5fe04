/*
 * Reflective description of an attribute that holds other entities: the target entity name, map
 * key attribute, persistence policy, embedding, lazy fetch, ordering, cascade policies and link
 * table. Construction fixes the name, entity and policy. The remaining settings, including the
 * setter `Method` that `executeSetter` invokes on an owning object, are attached afterwards
 * through setters.
 */
package org.cyvevio.bundle;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.utils.Constraint;

public class ContainerAttribute extends AbstractAttribute{

	private static final long serialVersionUID = -4431698470867136214L;
	
	/**
	 * Must be set before `getSetterParam` or `executeSetter` is called, since both dereference it.
	 */
	private Method setter;
	private String entity;
	private String mapKeyAttribute;
	private PersistencePolicy policy;
	private boolean resolved = false;
	private boolean embedded = false;
	private String orderBy;
	/**
	 * Ascending until `setOrderBy` or `setOrderConstr` changes it.
	 */
	private Constraint orderConstr = Constraint.ASC;
	private EntityBundle ownBundle;
	private boolean fetchLazy = false;

	private boolean optional;
	private String mappedBy;
	/**
	 * A set, so adding the same cascade policy twice keeps one entry.
	 */
	private Set<CascadePolicy> cascadeSet = new HashSet<CascadePolicy>();

	private String linkTable;

	/**
	 * A null policy means ALL; otherwise the text must exactly match a `PersistencePolicy`
	 * constant name, or `valueOf` throws `IllegalArgumentException`.
	 */
	public ContainerAttribute(String name, String entity, String policy){
		super(name);
		this.setEntity(entity);
		this.policy = policy == null ? PersistencePolicy.ALL : PersistencePolicy.valueOf(policy);
	}
	public ContainerAttribute(String name, String entity){
		super(name);
		this.setEntity(entity);
		this.policy = PersistencePolicy.ALL;
	}
	
	public ContainerAttribute(String name, String entity, String mapKeyAttribute, PersistencePolicy policy, boolean embedded, boolean fetchLazy){
		super(name);
		this.entity = entity;
		this.mapKeyAttribute = mapKeyAttribute;
		this.policy = policy == null ? PersistencePolicy.ALL : policy;
		this.embedded = embedded;
		this.fetchLazy = fetchLazy;
	}

	@Override
	public ContainerAttribute copy(){
		return new ContainerAttribute(this.name, this.entity, this.mapKeyAttribute, this.getPolicy(), this.embedded, this.fetchLazy);
	}
	
	public Class<?> getSetterParam(){
		// Type of the setter's first parameter, meaning the value type `executeSetter` must pass.
		return this.setter.getParameterTypes()[0];
	}

	public void setSetter(Method setter) {
		this.setter = setter;
	}

	/**
	 * Any reflective failure is rethrown as `WrongMethodException`, with the attribute name and
	 * the parameter's class in the message.
	 */
	public <T> void executeSetter(T obj, Object param) throws WrongMethodException {
		try {
			this.setter.invoke(obj, param);
		} catch (Exception e) {
			throw new WrongMethodException(name+"   param class:  "+param.getClass(), e);
		}
	}

	public Object getEntity() {
		return entity;
	}

	public Method getSetter() {
		return setter;
	}

	public void setMapKeyAttribute(String attribute){
		this.mapKeyAttribute = attribute;
	}
	
	public String getMapKeyAttribute() {
		return this.mapKeyAttribute;
	}

	public boolean isResolved() {
		return resolved;
	}

	public final void setEntity(String name) {
		this.entity = name;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	/**
	 * Expects the field name and a `Constraint` name separated by one space. For example,
	 * "position DESC" sets `orderBy` to "position" and `orderConstr` to DESC. Input with fewer
	 * than two tokens throws on `split[1]`, and an unknown constraint name makes `valueOf` throw.
	 */
	public void setOrderBy(String value){
		String[] split = value.split(" ");
		orderBy = split[0].trim();
		orderConstr = Constraint.valueOf(split[1].trim());
	}
	
	public String getOrderBy() {
		return orderBy;
	}

	public EntityBundle getOwnBundle() {
		return ownBundle;
	}

	public void setOwnBundle(EntityBundle ownBundle) {
		this.ownBundle = ownBundle;
	}

	public Constraint getOrderConstr() {
		return orderConstr;
	}

	public boolean isFetchLazy() {
		return fetchLazy;
	}

	public void setFetchLazy(boolean fetchLazy) {
		this.fetchLazy = fetchLazy;
	}
	
	public PersistencePolicy getPolicy() {
		return policy;
	}

	public void setPolicy(PersistencePolicy policy) {
		this.policy = policy;
	}
	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setMappedBy(String mappedBy) {
		this.mappedBy = mappedBy;
	}

	public String getMappedBy() {
		return mappedBy;
	}

	public void setOrderConstr(Constraint orderConstr) {
		this.orderConstr = orderConstr;
	}

	public Set<CascadePolicy> getCascadeSet() {
		return cascadeSet;
	}

	public void addCascade(CascadePolicy cascadePolicy) {
		this.cascadeSet.add(cascadePolicy);
	}

	public String getLinkTable() {
		return linkTable;
	}

	public void setLinkTable(String linkTable) {
		this.linkTable = linkTable;
	}

	@Override
	public AbstractAttribute copy_2() {
		return copy();
	}

}
