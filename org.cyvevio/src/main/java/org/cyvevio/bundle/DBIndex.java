package org.cyvevio.bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An index of a table: its name, its type (" UNIQUE " or none) and its columns in order.
 */
public class DBIndex implements Serializable {

	private static final long serialVersionUID = 1870327010440366812L;

	public final String name;
	public final String type;
	private final List<SimpleAttribute> attributeList = new ArrayList<SimpleAttribute>();

	public DBIndex(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public void addAttribute(SimpleAttribute attribute) {
		attributeList.add(attribute);
	}

	public List<SimpleAttribute> getAttributeList() {
		return attributeList;
	}
}
