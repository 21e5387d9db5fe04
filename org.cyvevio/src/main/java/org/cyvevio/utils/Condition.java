/*
 * Models a selection condition as a tree in which each node holds attribute comparisons and child
 * conditions, joined by one operation that is AND unless set otherwise. Nodes are built through
 * the constructors or through addValue and addChild, which stamp each value with the node's id and
 * each child with it as parent id. match evaluates the tree in memory against one row whose
 * columns are named by a list of attribute ids, and toString renders it as text. copy rebuilds a
 * node with its whole child tree, and setValue rewrites the value of the first comparison found
 * for an attribute.
 */
package org.cyvevio.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.cyvevio.impl.Data;

/**
 * Класс, описывающий условие выборки
 */
public class Condition extends Data {
	
	
	private static final long serialVersionUID = 6613758915424151951L;
	/**
	 * Child conditions, evaluated after valueList by match and joined with the same operation.
	 */
	private List<Condition> childList = new ArrayList<Condition>();
	/**
	 * Attribute comparisons; addValue keeps out entries that repeat an existing one with an equal
	 * value.
	 */
	private List<LogicValue> valueList = new ArrayList<LogicValue>();
	
	/**
	 * Joins values and children; under NOT the first term is kept as is and every later one is
	 * negated.
	 */
	private Composer operation; 
	
	
	
	private String snipId;
	/**
	 * Set by addChild to the id of the node the child was added to.
	 */
	private String parentId;
	private Boolean isWhere;
	
	public Condition(){
		
	}
	
	public Condition(String composer, List<Condition> childLogicList, List<LogicValue> valueListIn){
		// An empty composer name falls back to AND; any other name must be a Composer constant, or
		// valueOf throws IllegalArgumentException.
		this(LangUtils.isEmptyString(composer)? Composer.AND:Composer.valueOf(composer), childLogicList, valueListIn);
		
	}
	
	/**
	 * Adds copy() of each given child and value rather than the objects themselves, through
	 * addChild and addValue, so repeats are dropped and ids are stamped; a null list throws
	 * NullPointerException.
	 */
	public Condition(Composer composer, List<Condition> childLogicList, List<LogicValue> valueListIn){
		operation =  composer;
		for (Condition c : childLogicList){
			addChild(c.copy());
		}
		
		for (LogicValue o : valueListIn){
			addValue(o.copy());
		}
	}
	
	
	public Condition(LogicValue valueIn){
		operation =  Composer.AND;
		// Added directly, bypassing addValue, so no repeat check is made and no condition id is
		// set on valueIn.
		valueList.add(valueIn);
	}
	
	public Condition(String attribute, Constraint constraint, Object valueIn){
		addValue(new LogicValue(attribute, constraint, valueIn));
		operation =  Composer.AND;
	}
	
	public Condition(Composer composer, String attribute, Constraint constraint, Object valueIn){
		addValue(new LogicValue( attribute, constraint, valueIn));
		operation =  composer;
	}
	
	
	public Condition(String attribute, Object obj){
		addValue(new LogicValue( attribute, Constraint.EQUAL, obj));
		operation =  Composer.AND;
	}

	public Composer getOperation() {
		return operation;
	}


	public List<Condition> getChildList() {
		// Returns the live list; adding to it directly bypasses addChild, so no parent id is set.
		return childList;
	}


	public List<LogicValue> getValueList() {
		return valueList;
	}


	public void addValue(String attrName, Object formatObj) {
		addValue( new LogicValue(attrName, Constraint.EQUAL, formatObj)); 
	}
	
	/**
	 * Returns without adding when an entry already equals l and holds an equal value, so adding
	 * the same comparison twice keeps one.
	 */
	public void addValue(LogicValue l) {
		for (LogicValue v : valueList)
			if (v.equals(l) && Objects.equals(v.getValue(), l.getValue()))
				return;
		valueList.add(l);	
		l.setConditionId(getId());
	}
	public void addChild(Condition o) {
		childList.add(o);	
		o.setParentId(getId());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((childList == null) ? 0 : childList.hashCode());
		result = prime * result + ((operation == null) ? 0 : operation.hashCode());
		result = prime * result + ((valueList == null) ? 0 : valueList.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {return true;}
		if (!super.equals(obj)) {return false;}
		if (getClass() != obj.getClass()) {return false;}
		Condition other = (Condition) obj;
		if (childList == null) {
			if (other.childList != null) {return false;}
		} else if (!childList.equals(other.childList)) {return false;}
		if (operation == null) {
			if (other.operation != null) {return false;}
		} else if (!operation.equals(other.operation)) {return false;}
		if (valueList == null) {
			if (other.valueList != null) {return false;}
		} else if (!valueList.equals(other.valueList)) {return false;}
		return true;
	}

	@Override
	public String toString(){
		String result = "";
		// Values are joined by the operation name and two spaces, so x and y under OR give x
		// followed by "OR  y"; children after the first are also wrapped in parentheses.
		for (int i = 0; i < valueList.size(); i++){
			LogicValue n = valueList.get(i);
			if (i ==0)
				result += n;
			else
				result += operation +"  " + n;
		}
		for (int i = 0; i < childList.size(); i++){
			Condition n = childList.get(i);
			if (i ==0)
				result += n;
			else result += operation +" ( "+ n +" ) ";
			
		}
			
		return result;
	}
	
	/**
	 * Whether the row holds as the SQL of this condition selects: the values and then the child
	 * conditions are joined by the operation, NOT as AND NOT; an attribute not among attrIds is
	 * taken as null, and a null compares only as IS NULL or IS NOT NULL.
	 */
	public boolean match(List<String> attrIds, Object[] row) {
		Boolean result = null;
		for (LogicValue v: valueList){
			// An attribute absent from attrIds reads as null rather than failing.
			int attrIndex  = attrIds.indexOf(v.getAttribute());
			Object o = attrIndex < 0 ? null : row[attrIndex];
			result = compose(result, matches(v.getConstraint(), o, v.getValue()));
		}	
		for (Condition child : childList){
			result = compose(result, child.match(attrIds, row));
		}
		// A node with no values and no children leaves result null and matches every row.
		return result == null || result;
	}

	@SuppressWarnings("unchecked")
	private static boolean matches(Constraint constraint, Object o, Object value) {
		// Objects.equals makes null EQUAL null true.
		if (constraint == Constraint.EQUAL)
			return Objects.equals(o, value);
		// With a null on either side only NOT_EQUAL, on a non-null column against a null value,
		// holds; every ordering and LIKE test is false.
		if (o == null || value == null)
			return constraint == Constraint.NOT_EQUAL && o != null;
		switch (constraint) {
		case NOT_EQUAL: return !o.equals(value);
		// Both sides must be mutually Comparable: an Integer column against a Long value throws
		// ClassCastException.
		case GREATER_THAN_OR_EQUAL: return ((Comparable<Object>) o).compareTo(value) >= 0;
		case LESS_THAN_OR_EQUAL: return ((Comparable<Object>) o).compareTo(value) <= 0;
		case GREATER_THAN: return ((Comparable<Object>) o).compareTo(value) > 0;
		case LESS_THAN: return ((Comparable<Object>) o).compareTo(value) < 0;
		case LIKE: return like(o, value);
		case NOT_LIKE: return !like(o, value);
		// ASC and DESC are sort directions and match every row.
		default: return true;
		}
	}

	/**
	 * SQL LIKE: % stands for any text, _ for one character.
	 */
	private static boolean like(Object o, Object pattern) {
		// Quotes the whole pattern, then closes the quote around each wildcard, so "ab%" becomes
		// \Qab\E.*\Q\E.
		String regex = Pattern.quote(pattern.toString()).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
		// (?s) lets . span line breaks, and Pattern.matches requires the whole text to fit.
		return Pattern.matches("(?s)" + regex, o.toString());
	}

	/**
	 * The first operand seeds the result unchanged; a, b, c under NOT give a && !b && !c, and
	 * under OR give a || b || c.
	 */
	private boolean compose(Boolean result, boolean operand) {
		if (result == null)
			return operand;
		switch (operation) {
		case OR: return result || operand;
		case NOT: return result && !operand;
		default: return result && operand;
		}
	}

	public String getSnipId() {
		return snipId;
	}

	public void setSnipId(String snipId) {
		this.snipId = snipId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getOperationStr() {
		return operation.name();
	}

	public void setOperationStr(String composer) {
		// Unlike the String constructor, an empty name is not mapped to AND; valueOf throws on any
		// name that is not a constant.
		this.operation = Composer.valueOf(composer);
	}

	public Boolean getIsWhere() {
		// An unset flag reads as false.
		return isWhere == null?Boolean.FALSE:isWhere;
	}

	public void setIsWhere(Boolean where) {
		this.isWhere = where;
	}
	
	public void setChildList(List<Condition> childList) {
		// Replaces the list as given; parent ids of its children are not set.
		this.childList = childList;
	}



	public void setValueList(List<LogicValue> valueList) {
		this.valueList = valueList;
	}



	public void setOperation(Composer operation) {
		this.operation = operation;
	}

	public Condition copy(){
		// Rebuilds through the copying constructor, which calls copy on each child, so the whole
		// child tree is copied recursively.
		return new Condition(operation, childList, valueList);
	}

	/**
	 * Depth-first: this node's values come first, then each child in order; only the first
	 * comparison on attrId is changed, and false means none was found.
	 */
	public boolean setValue(String attrId, Object value) {
		for (LogicValue lv: valueList){
			if (lv.getAttribute().equals(attrId)){
				lv.setValue(value);
				return true;
			}
		}
		for (Condition child: childList){
			if (child.setValue(attrId, value)){
				return true;
			}
		}
		return false;
	}
	
}
