/*
 * Immutable, serializable description of one table column that stores the values the caller passes
 * and derives primary-key membership from the key index.
 */
package org.cyvevio.meta;

import java.io.Serializable;

public class Column implements Serializable {

	private static final long serialVersionUID = -3614294084685225579L;
	/**
	 * имя колонки
	 */
	public final String name;
	/**
	 * тип данных
	 */
	public final String dataTypeName;
	/**
	 * указание на ключ
	 */
	public final Boolean partOfPrimary;
	/**
	 * поряд. порядок ключа
	 */
	public final Integer keyIndex;

	public final String remarks;

	public final Integer ordinalPos;

	public final String scale;

	public final String precision;

	public final String isNullable;

	public Column(String name, String dataTypeName, String remarks,
			String scale, String precision, String isNullable,
			Integer ordinalPos, Integer keyIndex) {
		super();
		this.name = name;
		this.dataTypeName = dataTypeName;
		this.keyIndex = keyIndex;
		this.remarks = remarks;
		this.ordinalPos = ordinalPos;
		this.scale = scale;
		this.precision = precision;
		this.isNullable = isNullable;

		// keyIndex is unboxed here, so it must not be null; a negative index such as -1 marks a
		// non-key column, while 0 or more marks a key part.
		this.partOfPrimary = keyIndex >= 0;
	}

}
