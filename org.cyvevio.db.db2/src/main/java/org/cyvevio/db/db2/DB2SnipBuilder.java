/*
 * Produces DB2-specific SQL text as Snip objects: CREATE TABLE statements, column type changes,
 * paginated queries and checks of whether a mapped attribute matches an existing column. Creation
 * runs the inherited build steps, which fill shared buffers (columns, commaTokens, commaColumns).
 * It then formats the table template and turns the semicolon-separated extra statements into
 * follow-up snips. Pagination rewrites a query to number its rows and adds the two row bounds to
 * the parameter list in the same order as the placeholders.
 */
package org.cyvevio.db.db2;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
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

public class DB2SnipBuilder extends SnipBuilder {

	public DB2SnipBuilder() {
		super("db2");
		// MessageFormat templates: {0} is the table name and {1} the column list; in the key
		// template, {1} and {2} form the constraint name and {3} lists the key columns.
		this.CREATE_TABLE = "CREATE TABLE {0} (\n{1}\n)";
		this.ALTER_TABLE = "ALTER TABLE {0} ADD CONSTRAINT PK_{1}_{2} PRIMARY KEY ({3})";
	}

	@Override
	public ISnipBuilder copy() {
		return new DB2SnipBuilder();
	}

	@Override
	public String managePage(DataSnip dataSnip, String sqlClause) {
		// A fetch size of zero or below means no paging, and the query is returned unchanged.
		if (dataSnip.getFetchSize() > 0) {
			// The two bounds are appended to the inherited params list here, before the two ?
			// markers exist, so their order must match the BETWEEN below.
			managePageParams(dataSnip, params);
			// number the rows by id and select the requested range from the wrapped query
			sqlClause = sqlClause.replaceFirst(" FROM", new StringBuilder(", rownumber()  OVER(ORDER BY ")
					.append(dataSnip.getBundle().getId().column).append(") AS ROW_NEXT  FROM").toString());
			// Only the first " FROM" is rewritten, so it must belong to the outermost select for
			// the row number to land in the wrapped query.
			return new StringBuilder("SELECT * FROM  (").append(sqlClause)
					.append(") X WHERE X.ROW_NEXT BETWEEN  ?  AND  ?").toString();
		}
		return sqlClause;
	}

	@Override
	public void managePageParams(DataSnip dataSnip, List<Object> paramList) {
		// ROW_NEXT counts from 1 and BETWEEN is inclusive: fromRow 20 with fetchSize 10 binds 21
		// and 30, which selects exactly 10 rows.
		paramList.add(dataSnip.getFromRow() + 1);
		paramList.add(dataSnip.getFromRow() + dataSnip.getFetchSize());
	}

	@Override
	protected String buildColumnClause(DataSnip dataSnip, SimpleAttribute attr) {
		String type = "";
		String length = "";
		DBType dbType;
		// A reference column takes the type and size of the bundle's id, so it matches the key it
		// points to.
		if (attr instanceof ReferenceAttribute) {
			dbType = dataSnip.getBundle().getId().type;
			length = buildDataLength(dataSnip.getBundle().getId().getScale(),
					dataSnip.getBundle().getId().getPrecision());
		} else {
			dbType = attr.type;
			length = buildDataLength(attr.getScale(), attr.getPrecision());
		}

		// STRING and CHAR default to (255) when no size is given, DECIMAL is always (22,2), and
		// BLOB sizes are given in M with a 1 M default. Unlisted types leave the type empty.
		switch (dbType) {

		case BOOLEAN:
			type = "SMALLINT";
			length = "";
			break;
		case STRING:
			type = "VARCHAR";
			if (length.length() == 0) {
				length = "(255)";
			}
			break;
		case CHAR:
			type = SnipUtils.CHAR;
			if (length.length() == 0) {
				length = "(255)";
			}
			break;
		case INT:
			type = "INTEGER";
			length = "";
			break;
		case LONG:
			type = "BIGINT";
			length = "";
			break;
		case BIGDECIMAL:
			type = "DECIMAL";
			length = "(22,2)";
			break;
		case BLOB:
			type = "BLOB";

			if (length != null && length.length() > 0) {
				length = new StringBuilder("(").append(length).append(" M )   LOGGED  COMPACT ").toString();
			} else {
				length = "(1 M )   LOGGED  COMPACT ";

			}
			break;
		case TIMESTAMP:
			type = "TIMESTAMP";
			break;
		default:
			break;
		}

		// NOT_NULL is written only when nullable is explicitly false; null or true gives NN.
		return new StringBuilder(SnipUtils.SP).append(attr.column).append(SnipUtils.SP).append(type)
				.append(SnipUtils.SP).append(length).append(attr.nullable == null || attr.nullable ? SnipUtils.NN : SnipUtils.NOT_NULL)
				.toString();

	}

	@Override
	public Snip buildCreateSnip(DataSnip data) throws EntityNotMappedException, BuildClauseException {
		// These calls fill the inherited buffers read below, so init must run first.
		init(data);
		buildCreateColumnsClause(data);
		buildKeysClause(data);
		buildIndexClause(data);

		Snip snip = new Snip(SnipType.CREATE,
				MessageFormat.format(CREATE_TABLE, getCaseSensitiveTableName(data.getBundle()), columns));
		List<Snip> fetchCommaList = new ArrayList<>();

		// Token statements come before column statements in the follow-up list; pieces of length 0
		// or 1, such as the empty tail after the last separator, are dropped.
		for (String str : commaTokens.toString().split(SnipUtils.SEMICOLON)) {
			if (str.length() > 1) {
				str.replace(";", "");
				fetchCommaList.add(new Snip(SnipType.CREATE, str));
			}
		}

		for (String str : commaColumns.toString().split(SnipUtils.SEMICOLON)) {
			if (str.length() > 1) {
				str.replace(";", "");
				fetchCommaList.add(new Snip(SnipType.CREATE, str));
			}
		}

		snip.setFetch(fetchCommaList.toArray(new Snip[fetchCommaList.size()]));
		return snip;
	}

	@Override
	public boolean equalType(SimpleAttribute attr, Column column) {
		// isScaled marks types whose size is also compared; INT, LONG and TIMESTAMP clear it.
		boolean isScaled = true;
		boolean isEqual = false;
		switch (attr.type) {
		case INT:
			isEqual = "INTEGER".equalsIgnoreCase(column.dataTypeName);
			isScaled = false;
			break;
		case STRING:
			isEqual = "VARCHAR".equalsIgnoreCase(column.dataTypeName);
			break;
		case LONG:
			isEqual = "BIGINT".equalsIgnoreCase(column.dataTypeName);
			isScaled = false;
			break;
		case BIGDECIMAL:
			isEqual = "DECIMAL".equalsIgnoreCase(column.dataTypeName);
			break;
		case TIMESTAMP:
			// A TIMESTAMP attribute also accepts a DATE column.
			isEqual = "DATE".equalsIgnoreCase(column.dataTypeName)
					|| "TIMESTAMP".equalsIgnoreCase(column.dataTypeName);
			isScaled = false;
			break;
		case BOOLEAN:
			isEqual = "SMALLINT".equalsIgnoreCase(column.dataTypeName);
			break;
		case CHAR:
			isEqual = "CHAR".equalsIgnoreCase(column.dataTypeName);
			break;
		case BLOB:
			isEqual = "BLOB".equalsIgnoreCase(column.dataTypeName);
			break;
		case CLOB:
			isEqual = "CLOB".equalsIgnoreCase(column.dataTypeName);
			break;
		default:
			break;
		}
		// Scale wins over precision: with a scale set, a column without a scale still matches,
		// otherwise the strings must agree, for example scale 255 against "255". Precision is
		// compared only when no scale is set.
		if (isScaled) {
			if (isEqual && attr.getScale() != null) {
				if (column.scale == null) {
					isEqual = true;
				} else {
					isEqual = column.scale.equals("" + attr.getScale());
				}
			} else if (isEqual && attr.getPrecision() != null) {
				isEqual = attr.getPrecision().equals(column.precision);
			}
		}
		if (isEqual && attr.nullable != null) {
			// The column counts as nullable only when isNullable is "1", so nullable true matches
			// "1" and false matches any other value; a null attribute flag skips this check.
			isEqual = attr.nullable.equals(column.isNullable.equalsIgnoreCase("1"));
		}
		if (!isEqual) {
			// Every mismatch is logged before false is returned.
			logSituation(attr, column);
		}
		return isEqual;
	}

	@Override
	public Snip buildUpdateColumnSnip(String entity, SimpleAttribute attribute) throws EntityNotMappedException {
		EntityBundle bundle = EntityMapper.getBundle(entity);
		initBuilders();
		// The attribute is looked up again in the mapped bundle by its column name, so the mapped
		// definition is used rather than the object passed in.
		return new Snip(SnipType.EXECUTE, MessageFormat.format(ALTER_TABLE_CHANGE, bundle.table,
				buildDB2ColumnClause(bundle, bundle.getAttributeByColumn(attribute.column))));
	}

	/**
	 * Uses the same type mapping as buildColumnClause but reads the id from the bundle directly,
	 * and puts SET DATA TYPE between the column name and the type to build the change clause.
	 */
	private String buildDB2ColumnClause(EntityBundle bundle, SimpleAttribute attr) {
		String type = "";
		String length = "";
		DBType dbType;
		if (attr instanceof ReferenceAttribute) {
			dbType = bundle.getId().type;
			length = buildDataLength(bundle.getId().getScale(), bundle.getId().getPrecision());
		} else {
			dbType = attr.type;
			length = buildDataLength(attr.getScale(), attr.getPrecision());
		}

		switch (dbType) {

		case BOOLEAN:
			type = "SMALLINT";
			length = "";
			break;
		case STRING:
			type = "VARCHAR";
			if (length.length() == 0) {
				length = "(255)";
			}
			break;
		case CHAR:
			type = SnipUtils.CHAR;
			if (length.length() == 0) {
				length = "(255)";
			}
			break;
		case INT:
			type = "INTEGER";
			length = "";
			break;
		case LONG:
			type = "BIGINT";
			length = "";
			break;
		case BIGDECIMAL:
			type = "DECIMAL";
			length = "(22,2)";
			break;
		case BLOB:
			type = "BLOB";

			if (length != null && length.length() > 0) {
				length = new StringBuilder("(").append(length).append(" M )   LOGGED  COMPACT ").toString();
			} else {
				length = "(1 M )   LOGGED  COMPACT ";

			}
			break;
		case TIMESTAMP:
			type = "TIMESTAMP";
			break;
		default:
			break;
		}

		// For example, a STRING column with no size gives the column name, SET DATA TYPE, VARCHAR,
		// (255) and then the nullability marker, joined by the SP separator.
		return new StringBuilder(SnipUtils.SP).append(attr.column).append(SnipUtils.SP).append("SET DATA TYPE")
				.append(SnipUtils.SP).append(type).append(SnipUtils.SP).append(length)
				.append(attr.nullable == null || attr.nullable ? SnipUtils.NN : SnipUtils.NOT_NULL).toString();
	}

}
