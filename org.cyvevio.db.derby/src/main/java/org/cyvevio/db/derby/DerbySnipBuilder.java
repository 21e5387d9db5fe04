/*
 * Builds Derby SQL for the snip framework: CREATE TABLE statements with their follow-up key and
 * index statements, row_number() paging around a query, and ALTER column statements using SET DATA
 * TYPE. equalType compares an attribute's mapped type, size and nullability with a column read
 * from the database, and logs any mismatch. Both column-clause builders map each DBType to a Derby
 * type name and fill in a default length when the attribute gives none.
 */
package org.cyvevio.db.derby;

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

public class DerbySnipBuilder extends SnipBuilder {

	public DerbySnipBuilder() {
		super("derby");
		// The MessageFormat placeholders are filled in later: {0} is the table name and {1} is the
		// column clause list for CREATE_TABLE.
		CREATE_TABLE = "CREATE TABLE {0} (\n{1}\n)";
		ALTER_TABLE = "ALTER TABLE {0} ADD CONSTRAINT PK_{1}_{2} PRIMARY KEY ({3})";
	}

	@Override
	public ISnipBuilder copy() {
		return new DerbySnipBuilder();
	}

	@Override
	public String managePage(DataSnip dataSnip, String sqlClause) {
		// A fetch size of zero or less means no paging, and the clause is returned unchanged.
		if (dataSnip.getFetchSize() > 0) {
			// Paging via row_number() window over the wrapped query
			sqlClause = sqlClause.replace("FROM",
					", row_number()  OVER() AS ROW_NEXT  FROM");
			managePageParams(dataSnip, params);
			// The ROW_NEXT alias can only be filtered from an outer query, so the original select
			// is wrapped as derived table X, and the two ? bounds come from managePageParams.
			return new StringBuilder("SELECT * FROM  (").append(sqlClause)
					.append(") X WHERE X.ROW_NEXT BETWEEN ?  AND ?").toString();
		}
		return sqlClause;
	}

	@Override
	public void managePageParams(DataSnip dataSnip, List<Object> paramList) {
		// The bounds are 1-based and inclusive. For example, fromRow 20 with fetchSize 10 gives
		// BETWEEN 21 AND 30.
		paramList.add(dataSnip.getFromRow() + 1);
		paramList.add(dataSnip.getFromRow() + dataSnip.getFetchSize());
	}

	@Override
	public Snip buildCreateSnip(DataSnip dataSnip) throws EntityNotMappedException, BuildClauseException {
		// init runs before the clause builders. The main statement uses columns, while commaTokens
		// and commaColumns hold semicolon-separated extra statements.
		init(dataSnip);
		buildCreateColumnsClause(dataSnip);
		buildKeysClause(dataSnip);
		buildIndexClause(dataSnip);
		Snip result = new Snip(SnipType.CREATE, MessageFormat.format(CREATE_TABLE,
				getCaseSensitiveTableName(dataSnip.getBundle()), columns));
		List<Snip> fetchList = new ArrayList<>();

		// Each piece longer than one character becomes a separate CREATE snip, so empty or
		// single-character leftovers between semicolons are dropped.
		for (String token : commaTokens.toString().split(SnipUtils.SEMICOLON)) {
			if (token.length() > 1) {
				token.replace(";", "");
				fetchList.add(new Snip(SnipType.CREATE, token));
			}
		}
		for (String token : commaColumns.toString().split(SnipUtils.SEMICOLON)) {
			if (token.length() > 1) {
				token.replace(";", "");
				fetchList.add(new Snip(SnipType.CREATE, token));
			}
		}
		// The extra statements ride on the main snip as its fetch array: all commaTokens pieces
		// first, then commaColumns pieces.
		result.setFetch(fetchList.toArray(new Snip[fetchList.size()]));
		return result;
	}

	@Override
	public boolean equalType(SimpleAttribute attr, Column column) {
		boolean result = false;
		// needCheckSize is turned off for fixed-size types (BIGINT, TIMESTAMP/DATE, SMALLINT,
		// INTEGER), so only their type name and nullability are compared.
		boolean needCheckSize = true;
		switch (attr.type) {
		case STRING:
			result = "VARCHAR".equalsIgnoreCase(column.dataTypeName);
			break;
		case LONG:
			result = "BIGINT".equalsIgnoreCase(column.dataTypeName);
			needCheckSize = false;
			break;
		case BIGDECIMAL:
			result = "DECIMAL".equalsIgnoreCase(column.dataTypeName);
			break;
		case TIMESTAMP:
			result = "DATE".equalsIgnoreCase(column.dataTypeName) || "TIMESTAMP".equalsIgnoreCase(column.dataTypeName);
			needCheckSize = false;
			break;
		case BOOLEAN:
			result = "SMALLINT".equalsIgnoreCase(column.dataTypeName);
			needCheckSize = false;
			break;
		case BLOB:
			result = "BLOB".equalsIgnoreCase(column.dataTypeName);
			break;
		case CLOB:
			result = "CLOB".equalsIgnoreCase(column.dataTypeName);
			break;
		case INT:
			result = "INTEGER".equalsIgnoreCase(column.dataTypeName);
			needCheckSize = false;
			break;
		case CHAR:
			result = "CHAR".equalsIgnoreCase(column.dataTypeName);
			break;
		default:
			break;
		}
		if (needCheckSize) {
			// Scale is compared as text. An attribute scale of 50 matches a column scale of "50",
			// and a column with no scale always passes.
			if (result && (attr.getScale() != null)) {
				if (column.scale == null) {
					result = true;
				} else {
					result = column.scale.equals(attr.getScale() + "");
				}
			} else if (result && (attr.getPrecision() != null)) {
				result = attr.getPrecision().equals(column.precision);
			}
		}
		if (result && (attr.nullable != null)) {
			// A column counts as nullable only when isNullable is "1".
			result = attr.nullable.equals(column.isNullable.equalsIgnoreCase("1"));
		}
		if (!result) {
			logSituation(attr, column);
		}
		return result;
	}

	/**
	 * Builds an ALTER_TABLE_CHANGE statement for the bundle mapped under name. The attribute used
	 * is looked up in the bundle by the given attribute's column.
	 */
	public Snip buildUpdateColumnSnip(String name, SimpleAttribute attr) throws EntityNotMappedException {
		EntityBundle bundle = EntityMapper.getBundle(name);
		initBuilders();
		return new Snip(SnipType.EXECUTE,
				MessageFormat.format(ALTER_TABLE_CHANGE, bundle.table, buildDerbyColumnClause(bundle, bundle.getAttributeByColumn(attr.column))));
	}

	/**
	 * A ReferenceAttribute takes the referenced bundle id's type and length, so the column matches
	 * the key column. Defaults are VARCHAR(32672), CHAR(254) and BLOB/CLOB(2147483647). DECIMAL is
	 * always (22,2), and integer types drop any length.
	 */
	protected String buildColumnClause(DataSnip dataSnip, SimpleAttribute attr) {
		String type = "";
		String scl = "";
		DBType tp;
		if (attr instanceof ReferenceAttribute) {
			tp = dataSnip.getBundle().getId().type;
			scl = buildDataLength(dataSnip.getBundle().getId().getScale(), dataSnip.getBundle().getId().getPrecision());
		} else {
			tp = attr.type;
			scl = buildDataLength(attr.getScale(), attr.getPrecision());
		}
		switch (tp) {
		case STRING:
			type = "VARCHAR";
			if (scl.length() == 0) {
				scl = "(32672)";
			}
			break;
		case LONG:
			type = "BIGINT";
			scl = "";
			break;
		case BIGDECIMAL:
			type = "DECIMAL";
			scl = "(22,2)";
			break;
		case TIMESTAMP:
			type = "TIMESTAMP";
			break;
		case BOOLEAN:
			type = "SMALLINT";
			scl = "";
			break;
		case BLOB:
			type = "BLOB";
			if (scl.length() == 0) {
				scl = "(2147483647)";
			}
			break;
		case CLOB:
			type = "CLOB";
			if (scl.length() == 0) {
				scl = "(2147483647)";
			}
			break;
		case INT:
			type = "INTEGER";
			scl = "";
			break;
		case CHAR:
			type = SnipUtils.CHAR;
			if (scl.length() == 0) {
				scl = "(254)";
			}
			break;
		default:
			break;
		}
		// Produces column, type, length and then SnipUtils.NN or NOT_NULL depending on nullable,
		// joined by SnipUtils.SP. A nullable STRING NAME with no size gives NAME VARCHAR (32672)
		// followed by NN.
		return new StringBuilder(SnipUtils.SP).append(attr.column).append(SnipUtils.SP).append(type).append(SnipUtils.SP).append(scl)
				.append(attr.nullable == null || attr.nullable ? SnipUtils.NN : SnipUtils.NOT_NULL).toString();
	}

	/**
	 * Uses the same mapping as buildColumnClause, but STRING and CHAR default to (255). The output
	 * is a SET DATA TYPE fragment with no null clause, meant for an ALTER statement.
	 */
	private String buildDerbyColumnClause(EntityBundle bundle, SimpleAttribute attr) {
		String type = "";
		String scl = "";
		DBType tp;
		if (attr instanceof ReferenceAttribute) {
			tp = bundle.getId().type;
			scl = buildDataLength(bundle.getId().getScale(), bundle.getId().getPrecision());
		} else {
			tp = attr.type;
			scl = buildDataLength(attr.getScale(), attr.getPrecision());
		}
		switch (tp) {
		case STRING:
			type = "VARCHAR";
			if (scl.length() == 0) {
				scl = "(255)";
			}
			break;
		case LONG:
			type = "BIGINT";
			scl = "";
			break;
		case BIGDECIMAL:
			type = "DECIMAL";
			scl = "(22,2)";
			break;
		case TIMESTAMP:
			type = "TIMESTAMP";
			break;
		case BOOLEAN:
			type = "SMALLINT";
			scl = "";
			break;
		case BLOB:
			type = "BLOB";
			if (scl.length() == 0) {
				scl = "(2147483647)";
			}
			break;
		case CLOB:
			type = "CLOB";
			if (scl.length() == 0) {
				scl = "(2147483647)";
			}
			break;
		case INT:
			type = "INTEGER";
			scl = "";
			break;
		case CHAR:
			type = SnipUtils.CHAR;
			if (scl.length() == 0) {
				scl = "(255)";
			}
			break;
		default:
			break;
		}
		return new StringBuilder(SnipUtils.SP).append(attr.column).append(SnipUtils.SP).append("SET DATA TYPE").append(SnipUtils.SP)
				.append(type).append(SnipUtils.SP).append(scl).toString();
	}
}
