/*
 * Copies one row of database type metadata into immutable serializable fields, reading each value
 * by column label from a ResultSet shaped like DatabaseMetaData.getTypeInfo(), and can render a
 * subset of them as one XML element.
 */
package org.cyvevio.meta;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DataTypeInfo implements Serializable {

	private static final long serialVersionUID = 6973196593374057341L;
	public final String name;
	public final int sqlType;
	public final int precision;
	public final String literalPrefix;
	public final String literalSuffix;
	public final String createParams;
	public final boolean nullable;
	public final boolean caseSensitive;
	public final int searchable;
	public final boolean unsigned;
	public final int maxScale;
	public final int minScale;

	/**
	 * Reads only the row the cursor is on and never moves it, so the caller must call next()
	 * first; getInt yields 0 for SQL NULL values.
	 */
	public DataTypeInfo(ResultSet typeResultSet) throws SQLException {
		this.name = typeResultSet.getString("TYPE_NAME");
		this.sqlType = typeResultSet.getInt("DATA_TYPE");
		this.precision = typeResultSet.getInt("PRECISION");
		this.literalPrefix = typeResultSet.getString("LITERAL_PREFIX");
		this.literalSuffix = typeResultSet.getString("LITERAL_SUFFIX");
		this.createParams = typeResultSet.getString("CREATE_PARAMS");
		// Any nullability code other than 0 counts as nullable, so both the nullable and the
		// unknown codes become true.
		this.nullable = typeResultSet.getInt("NULLABLE") != 0;
		this.caseSensitive = typeResultSet.getBoolean("CASE_SENSITIVE");
		this.searchable = typeResultSet.getInt("SEARCHABLE");
		this.unsigned = typeResultSet.getBoolean("UNSIGNED_ATTRIBUTE");
		this.maxScale = typeResultSet.getInt("MAXIMUM_SCALE");
		this.minScale = typeResultSet.getInt("MINIMUM_SCALE");
	}

	/**
	 * Values are concatenated without escaping, so a null createParams appears as the text null;
	 * sqlType, literal affixes and searchability are left out.
	 */
	public String toXML() {
		StringBuilder res = new StringBuilder();
		res.append("\n<dataType");
		res.append(" name=\"" + name + "\" ");
		res.append(" precision=\"" + precision + "\" ");
		res.append(" createParams=\"" + createParams + "\" ");
		res.append(" nullable=\"" + nullable + "\" ");
		res.append(" caseSensitive=\"" + caseSensitive + "\" ");
		res.append(" unsigned=\"" + unsigned + "\" ");
		res.append(" maxScale=\"" + maxScale + "\" ");
		res.append(" minScale=\"" + minScale + "\" ");
		res.append("/>");
		return res.toString();
	}

}
