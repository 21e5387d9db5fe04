/*
 * Produces MySQL statement text from entity metadata. It maps attribute types to column
 * declarations and checks existing columns against attributes. It also builds DELETE and CREATE
 * TABLE statements. The builder keeps clause buffers it inherits, such as where, columns,
 * commaTokens and commaColumns, and these are filled before the templates are formatted. So the
 * build methods must run their clause steps before they read those buffers.
 */
package org.cyvevio.db.mysql;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.ReferenceAttribute;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.exception.BuildClauseException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.Snip;
import org.cyvevio.impl.SnipBuilder;
import org.cyvevio.inface.ISnipBuilder;
import org.cyvevio.meta.Column;
import org.cyvevio.utils.DBType;
import org.cyvevio.utils.SnipType;
import org.cyvevio.utils.SnipUtils;

public class MySQLSnipBuilder extends SnipBuilder {

	public MySQLSnipBuilder() {
		// The templates replace the inherited defaults. In each, {0} is the table name and {1} is
		// the where clause or the column list.
		super("mysql");
		ALTER_TABLE_CHANGE = "ALTER TABLE {0} MODIFY COLUMN {1}";
		DELETE_FROM =  "DELETE  FROM {0} {1}";
		CREATE_TABLE = "CREATE TABLE {0} (\n{1}\n)";


	}

	@Override
	public ISnipBuilder copy() {
		// The copy carries no state over from this instance; it is a fresh builder.
		return new MySQLSnipBuilder();
	}

	@Override
	public String getCaseSensitiveTableName(EntityBundle entityBundle) {
		return entityBundle.table;
	}

	@Override
	protected String buildColumnClause(DataSnip dataSnip, SimpleAttribute attr) {
		String type = "";
		String scale = "";
		DBType jdbcType;
		// Reference attributes take their type and length from the id attribute of the bundle
		// being built, not from their own fields.
		if(attr instanceof ReferenceAttribute) {
			jdbcType = dataSnip.getBundle().getId().type;
			scale = buildDataLength(dataSnip.getBundle().getId().getScale(), dataSnip.getBundle().getId().getPrecision());
		}
		else {
			jdbcType = attr.type;
			scale = buildDataLength(attr.getScale(), attr.getPrecision());
		}

		// The fixed-size types clear any length. BIGDECIMAL always becomes DOUBLE(22,2). STRING
		// and CHAR fall back to defaultStringLength when no length was built. A type not listed
		// leaves type empty.
		switch (jdbcType) {
		case STRING: {
			type = "VARCHAR";
			if (scale.length() == 0)
				scale = "(" + defaultStringLength + ")";
		}
		break;
		case LONG: {
			type = "BIGINT";
			scale = "";
		}
		break;
		case BIGDECIMAL: {
			type = "DOUBLE";
			scale = "(22,2)";
		}
		break;
		case TIMESTAMP: {
			type = "TIMESTAMP";
			if (scale.length() == 0)
				scale = "";
		}
		break;
		case BOOLEAN: {
			type = "BOOLEAN";
			scale = "";
		}
		break;
		case BLOB: {
			type = "MEDIUMBLOB";
			scale = "";
		}
		break;
		case CLOB: {
			type = "MEDIUMTEXT";
			scale = "";
		}
		break;
		case INT: {
			type = "INT";
			scale = "";
		}
		break;
		case CHAR: {
			type = "CHAR";
			if (scale.length() == 0)
				scale = "(" + defaultStringLength + ")";
		}
		break;
		}

		// The text is a space, the column, a space, the type, a space and the length. NN follows
		// when nullable is null or true, and NOT_NULL otherwise. For example, LONG column id with
		// nullable false gives " id BIGINT " followed by NOT_NULL.
		return new StringBuilder(SnipUtils.SP).append(attr.column).append(SnipUtils.SP).append(type).append(SnipUtils.SP)
				.append(scale).append(attr.nullable == null || attr.nullable ? SnipUtils.NN : SnipUtils.NOT_NULL).toString();
	}

	@Override
	public boolean equalType(SimpleAttribute attr, Column column) {
		boolean result = false;
		boolean isScaleCheck = true;
		// Type names are compared ignoring case. Only STRING, BIGDECIMAL and CHAR keep
		// isScaleCheck true, so they alone compare length.
		switch (attr.type) {

		case STRING: {
			result = "VARCHAR".equalsIgnoreCase(column.dataTypeName);
		}
		break;
		case LONG: {
			result = "BIGINT".equalsIgnoreCase(column.dataTypeName);
			isScaleCheck = false;
		}
		break;
		case BIGDECIMAL: {
			result = "DOUBLE".equalsIgnoreCase(column.dataTypeName);
		}
		break;
		case TIMESTAMP: {
			result = "DATE".equalsIgnoreCase(column.dataTypeName) || "TIMESTAMP".equalsIgnoreCase(column.dataTypeName);
			isScaleCheck = false;
		}
		break;
		case BOOLEAN: {
			result = "TINYINT".equalsIgnoreCase(column.dataTypeName) || "BIT".equalsIgnoreCase(column.dataTypeName);
			isScaleCheck = false;
		}
		break;
		case BLOB: {
			result = "MEDIUMBLOB".equalsIgnoreCase(column.dataTypeName);
			isScaleCheck = false;
		}
		break;
		case CLOB: {
			result = "MEDIUMTEXT".equalsIgnoreCase(column.dataTypeName);
			isScaleCheck = false;
		}
		break;
		case INT: {
			result = "INT".equalsIgnoreCase(column.dataTypeName);
			isScaleCheck = false;
		}
		break;
		case CHAR: {
			result = "CHAR".equalsIgnoreCase(column.dataTypeName);
		}
		break;
		}
		if (isScaleCheck) {
			// A set attribute scale matches when the column reports no scale. Otherwise the two
			// are compared as text, so scale 40 matches column "40" but not "255". Precision is
			// compared only when the scale is null.
			if (result && attr.getScale() != null) {
				if (column.scale == null) {
					result = true;
				}
				else
					result = column.scale.equals("" + attr.getScale());
			} else if (result && attr.getPrecision() != null) {
				result = attr.getPrecision().equals(column.precision);
			}
		}
		// A column whose isNullable is "1" counts as nullable. TIMESTAMP attributes pass this
		// check whatever the column reports.
		if (result && attr.nullable != null) {
			result = attr.type.equals(DBType.TIMESTAMP) || attr.nullable.equals(column.isNullable.equalsIgnoreCase("1"));
		}
		if (!result)
			logSituation(attr, column);
		return result;
	}

	public String buildDelete(DataSnip dataSnip) throws EntityNotMappedException, BuildClauseException {
		// This fills the inherited where buffer, which the format on the next line reads, so the
		// order matters.
		buildWhereClause(dataSnip);
		return MessageFormat.format(DELETE_FROM, getCaseSensitiveTableName(dataSnip.getBundle()), where.toString());
	}


	/**
	 * Builds the CREATE TABLE snip; key and index statements are attached as fetch snips.
	 *
	 * @param dataSnip the data snip describing the entity
	 * @return the snip object
	 * @throws EntityNotMappedException the EntityNotMappedException
	 * @throws BuildClauseException the BuildClauseException
	 */
	@Override
	public Snip buildCreateSnip(DataSnip dataSnip) throws EntityNotMappedException, BuildClauseException {
		// init comes first, then each clause step adds to columns, commaTokens and commaColumns.
		// The steps must finish before those buffers are read below.
		init(dataSnip);
		buildCreateColumnsClause(dataSnip);
		buildKeysClause(dataSnip);
		buildIndexClause(dataSnip);

		Snip mainSnip = new Snip(SnipType.CREATE,
				MessageFormat.format(CREATE_TABLE, getCaseSensitiveTableName(dataSnip.getBundle()), columns));
		List<Snip> fetchList = new ArrayList<Snip>();
		// Each buffer is split on SnipUtils.SEMICOLON. Pieces of one character or fewer are
		// skipped, and every other piece becomes its own CREATE snip.
		String[] sql = commaTokens.toString().split(SnipUtils.SEMICOLON);
		for (String create : sql) {
			if (create.length() > 1) {
				create.replace(";", "");
				fetchList.add(new Snip(SnipType.CREATE,create));
			}
		}
		sql = commaColumns.toString().split(SnipUtils.SEMICOLON);
		for (String create : sql) {
			if (create.length() > 1) {
				create.replace(";", "");
				fetchList.add(new Snip(SnipType.CREATE,create));
			}
		}
		// Fetch snips keep their order: pieces from commaTokens come first, then those from
		// commaColumns.
		mainSnip.setFetch(fetchList.toArray(new Snip[fetchList.size()]));
		return mainSnip;
	}

}
