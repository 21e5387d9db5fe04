/*
 * Turns a tree of XML query elements into DataSnip queries. processQuery is the entry point. A
 * query with no parent creates a new DataSnip and records it by its name. A nested query extends
 * its parent through fetch, or through fetchByResult when a link attribute is given. Each query
 * element then applies its where, what, join, fetch and fetch_by_result children in that order,
 * followed by nested query children. Join and fetch recurse back into processQuery, so only the
 * top-level snips can be looked up through getItem.
 */
package org.cyvevio.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.utils.Condition;
import org.cyvevio.utils.LogicValue;
import org.cyvevio.utils.SnipType;

/**
 * 
 *         Builds <code>DataSnip</code> queries from XML query definitions and
 *         keeps the root ones by name
 */

public class DSQueryProvider extends AbstractProvider<DataSnip> {
    /**
     * Holds only snips built with no parent, keyed by the name attribute. A later root with the
     * same name replaces the earlier one, and getItem returns null for a name never seen.
     */
    private Map<String, DataSnip> snipMap = new HashMap<String, DataSnip>();

    public DSQueryProvider(final IXMLReader... root) {
	super(root);
    }

    /**
     * A null before marks a root query. joinDependency and joinFromChild are read only when before
     * is non-null, and joinFromChild must be non-null whenever joinDependency is, because it is
     * unboxed. The returned snip is the one this element built or fetched, not the parent.
     */
    public DataSnip processQuery(final IXMLReader reader, DataSnip before,
	    final String joinDependency, final Boolean joinFromChild)
	    throws EntityNotMappedException {
	if (before != null) {
	    if (joinDependency != null) {
		// Reassigning before makes this element's own children attach to the fetched snip rather
		// than to the parent.
		before = before.fetchByResult(joinDependency,
			reader.getAttribute("entity_name"),
			joinFromChild.booleanValue());
	    } else {
		before = before.fetch(reader.getAttribute("entity_name"));
	    }
	} else {
	    // SnipType.valueOf throws IllegalArgumentException for an unknown type name and
	    // NullPointerException when the type attribute is absent.
	    before = new DataSnip(reader.getAttribute("entity_name"), SnipType
		    .valueOf(reader.getAttribute("type")));
	    snipMap.put(reader.getAttribute("name"), before);
	}
	processWhere(before, reader.getChildren("where"));
	processWhat(before, reader.getChildren("what"));
	processJoin(before, reader.getChildren("join"));
	processFetch(before, reader.getChildren("fetch"));
	processFetchByResult(before,
		reader.getChildren("fetch_by_result"));

	// Nested query elements pass no link attribute, so they always take the plain fetch branch.
	for (IXMLReader queryElement : reader.getChildren("query")) {
	    processQuery(queryElement, before, null, null);
	}
	return before;
    }

    public void processFetchByResult(DataSnip before,
	    final IXMLReader[] elements) throws EntityNotMappedException {
	if (elements.length > 0) {
	    for (IXMLReader fetchElement : elements) {
		String joinValue = fetchElement.getAttribute("fetch_attribute");
		String joinFromChildStr = fetchElement
			.getAttribute("join_from_child");
		// Only the text true, in any case, gives TRUE; a missing attribute or any other text gives
		// FALSE.
		Boolean joinFromChild = (joinFromChildStr != null && joinFromChildStr
			.equalsIgnoreCase("true")) ? Boolean.TRUE : Boolean.FALSE;

		for (IXMLReader queryElement : fetchElement
			.getChildren("query")) {
		    // If fetch_attribute is absent, joinValue is null and processQuery falls back to a
		    // plain fetch, ignoring join_from_child.
		    processQuery(queryElement, before, joinValue, joinFromChild);
		}
	    }
	}
    }

    public void processWhere(final DataSnip before, final IXMLReader[] elements) {
	if (elements.length > 0) {
	    for (IXMLReader where : elements) {
		// Each top-level logic_condition under a where becomes its own where call on the snip.
		for (IXMLReader element : where.getChildren("logic_condition")) {
		    before.where(processConditionLogic(element));
		}
	    }
	}
    }

    /**
     * Builds the condition recursively: nested logic_condition children become sub-conditions and
     * attribute_value children become LogicValue leaves. For example, an element with operation OR
     * and two attribute_value children yields one Condition with an empty sub-list and two values.
     */
    public Condition processConditionLogic(final IXMLReader element) {
	List<Condition> logicArray = new ArrayList<Condition>();
	for (IXMLReader child : element.getChildren("logic_condition")) {
	    logicArray.add(processConditionLogic(child));
	}

	List<LogicValue> values = new ArrayList<LogicValue>();
	for (IXMLReader child : element.getChildren("attribute_value")) {
	    values.add(new LogicValue(child.getAttribute("attribute"), child
		    .getAttribute("constraint"), child.getAttribute("value")));
	}
	return new Condition(element.getAttribute("operation"), logicArray,
		values);
    }

    public void processWhat(DataSnip before, final IXMLReader[] elements) {
	if (elements.length > 0) {
	    for (IXMLReader what : elements) {
		for (IXMLReader attribute : what.getChildren("attribute_value")) {
		    before.what(attribute.getAttribute("name"), attribute
			    .getAttribute("value"));
		}
	    }
	}
    }

    public void processJoin(final DataSnip before, final IXMLReader[] elements)
	    throws EntityNotMappedException {
	if (elements.length > 0) {
	    for (IXMLReader join : elements) {
		String joinValue = join.getAttribute("join_attribute");
		String joinFromChildStr = join.getAttribute("join_from_child");
		Boolean joinFromChild = (joinFromChildStr != null && joinFromChildStr
			.equalsIgnoreCase("true")) ? Boolean.TRUE : Boolean.FALSE;
		// The joined snip receives only the nested where, join and fetch children; a join element
		// gets no what or fetch_by_result handling.
		DataSnip after = null;
		// With join_attribute present, the join uses that attribute and direction; otherwise only
		// entity_name is used and join_from_child is ignored.
		if (joinValue != null) {
		    after = before.join(joinValue, join
			    .getAttribute("entity_name"),
			    joinFromChild.booleanValue());
		} else {
		    after = before.join(join.getAttribute("entity_name"));
		}
		processWhere(after, join.getChildren("where"));
		processJoin(after, join.getChildren("join"));
		processFetch(after, join.getChildren("fetch"));

	    }
	}
    }

    public void processFetch(final DataSnip before, final IXMLReader[] elements)
	    throws EntityNotMappedException {
	if (elements.length > 0) {
	    for (IXMLReader fetch : elements) {
		for (IXMLReader element : fetch.getChildren("query")) {
		    // Fetch children carry no link attribute, so processQuery fetches them by entity name.
		    processQuery(element, before, null, null);
		}
	    }
	}
    }

    @Override
    public DataSnip getItem(String name) {
	return snipMap.get(name);
    }

    @Override
    protected void processRoot(final IXMLReader root) {
	try {
	    processQuery(root, null, null, null);
	} catch (EntityNotMappedException e) {
	    throw new RuntimeException(e);
	}
    }
}
