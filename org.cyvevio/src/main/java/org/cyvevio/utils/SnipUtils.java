/*
 * Holds SQL keywords, punctuation and column type names as string pieces for building statements
 * by concatenation.
 */
package org.cyvevio.utils;

public class SnipUtils {

	/**
	 * Most tokens carry spaces on both sides so they can be joined without extra separators, e.g.
	 * "a" + AND + "b" gives "a AND b".
	 */
	public static String AND = " AND ";
	public static String ASTERICS = "*";
	public static String BLOB = "BLOB";
	public static String CHAR = "CHAR";
	public static String CLOB = "CLOB";
	public static String COMMA = " , ";
	public static String DISTINCT = " DISTINCT ";
	public static String DOT = ".";
	public static String DOT_ASTERICS = ".*";
	/**
	 * {0} is a positional placeholder for the table name.
	 */
	public static String DROP_TABLE= "DROP TABLE {0}";

	public static String EQ = " = ";
	/**
	 * Contains a ? parameter marker, as do QU and LBQURB.
	 */
	public static String EQQU = " = ? ";
	public static String IS_NOT_NULL = "IS NOT NULL";
	public static String IS_NULL = "IS NULL";
	/**
	 * Four positional placeholders forming {0}.{1} equal to {2}.{3}.
	 */
	public static String JOIN = " {0}.{1} = {2}.{3} ";
	public static String LB = " ( ";
	public static String LBQURB = " (?) ";
	public static String NL = "\n";
	public static String NN = "";

	public static String NOT = "NOT";
	public static String NOT_NULL = " not null  ";
	public static String NUMBER = "NUMBER";
	public static String ORDER_BY = " ORDER BY ";
	public static String QU = " ? ";
	public static String RB = " ) ";
	public static String SEMICOLON = ";";
	public static String SP = " ";
	public static String TIMESTAMP = "TIMESTAMP";
	public static String UNDERLINE = "_";
	public static String UNIQUE = " UNIQUE ";
	public static String VARCHAR = "VARCHAR";
	public static String WHERE = " WHERE ";
	public static String ZERO = "0";

}
