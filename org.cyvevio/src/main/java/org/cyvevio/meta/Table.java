/*
 * Plain holder pairing a schema and table name with the array of its columns, stored as passed.
 */
package org.cyvevio.meta;

public class Table {
	private static final long serialVersionUID = 2087733605326856830L;
	public final String schema;
	public final String name;
	public final Column[] columns;

	public Table(String schema, String name, Column[] columns) {
		super();
		this.schema = schema;
		this.name = name;
		this.columns = columns;
	}

}
