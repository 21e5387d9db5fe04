/*
 * Maps Java values and classes to a small set of column kinds, and each kind to its Java class,
 * SQL type name, JDBC type code and default scale and precision. getTypeByValue and
 * getTypeInstance work in opposite directions: the first classifies a value or class, the second
 * parses a string into a given class. getDBTypeInstance adjusts a value for an attribute, turning
 * dates into Timestamps and cutting strings to the attribute's scale.
 */
package org.cyvevio.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cyvevio.bundle.SimpleAttribute;

public enum DBType {
	
	STRING, LONG, BIGDECIMAL, TIMESTAMP, BOOLEAN
	, BLOB , CLOB, INT, CHAR; 
	/**
	 * Pattern used by getTypeInstance to parse java.util.Date values from strings.
	 */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	
	
	
	/**
	 * Takes either a value or a Class and matches exact classes only, so subclasses, null and
	 * unknown types all fall through to STRING.
	 */
	public static DBType getTypeByValue(Object value){
		if (value != null){
			Class<?> aClass = value instanceof Class<?> ?(Class<?>)value : value.getClass();
		if (aClass.equals(String.class)){
			// long strings are stored as CLOB
			if (value.toString().length() > 4000){
				return  CLOB;
			}
			return STRING;
		}
		if (aClass.equals(Integer.class)) return  INT;
		if (aClass.equals(Long.class))    return LONG;
		if (aClass.equals(Character.class))    return CHAR;
		if (aClass.equals(Boolean.class)) return  BOOLEAN;
		if (aClass.equals(BigDecimal.class)) return  BIGDECIMAL;
		if (aClass.equals(java.util.Date.class)) return  TIMESTAMP; 
		if (aClass.equals(java.lang.Double.class)) return  BIGDECIMAL; 
		if (aClass.equals(java.lang.Float.class))   return  BIGDECIMAL; 
		if (aClass.equals(java.math.BigInteger.class)) return  LONG; 
		if (aClass.equals(java.lang.Byte.class)) return  BLOB; 
		if (aClass.equals(java.lang.Integer.TYPE)) return  INT; 
		if (aClass.equals(java.lang.Double.TYPE)) return  BIGDECIMAL; 
		if (aClass.equals(java.lang.Float.TYPE))   return  BIGDECIMAL; 
		if (aClass.equals(java.lang.Boolean.TYPE)) return  BOOLEAN; 
		if (aClass.equals(java.lang.Long.TYPE)) return  LONG; 
		if (aClass.equals(java.lang.Character.TYPE)) return  CHAR; 
		if (aClass.equals(java.lang.Byte.TYPE)) return  BOOLEAN; 
		if (aClass.equals(byte[].class)) return  BLOB; 
		if (aClass.equals(char[].class)) return  CLOB; 
		 
		}
		
		return STRING;
	}   
	
	
	
	
	
	/**
	 * Only an exact java.util.Date becomes a Timestamp, and only a String is trimmed: with scale
	 * 5, "abcdefg" becomes "abcde"; other values return unchanged, and attr is read only for
	 * strings.
	 */
	public static Object getDBTypeInstance(Object x, SimpleAttribute attr) {
		if (x != null){
			if (x.getClass().equals(Date.class)){
				return new Timestamp(((Date)x).getTime());
			}
		
		if (x.getClass().equals(String.class) ){
			if (attr.getScale()!=null && attr.getScale() < x.toString().length()){
				return x.toString().substring(0, attr.getScale());
			}
		}
	}
	return x;	
}
	
	/**
	 * TIMESTAMP maps back to java.util.Date, CLOB and CHAR to String; a null type throws
	 * NullPointerException from the switch.
	 */
	public static Class<?> getTypeClass(DBType type){
		switch (type){
		case STRING: return String.class;
		case LONG:		return Long.class; 
		case BIGDECIMAL: return BigDecimal.class; 
		case TIMESTAMP: return java.util.Date.class; 
		case BOOLEAN:   return Boolean.class; 
		case BLOB:   return byte[].class; 
		case CLOB: return String.class; 
		case INT: 		return Integer.class; 
		case CHAR: return String.class;
		}
		return String.class;
	}

	/**
	 * Parses x into the requested class, wrappers and primitives alike; null stays null, unknown
	 * classes get the string back, and bad text throws from the matching parser,
	 * NumberFormatException or ParseException.
	 */
	public static Object getTypeInstance(Class<?> type, String x) throws ParseException {
		if (x == null){
			return x;
		}
		if (type.equals(String.class)) return  x;
		
		if (type.equals(java.lang.Integer.class)) return Integer.valueOf(x);
		if (type.equals(java.lang.Long.class)) return Long.valueOf(x);
		// An empty string throws StringIndexOutOfBoundsException here, since charAt(0) is read.
		if (type.equals(java.lang.Character.class)) return Character.valueOf(x.charAt(0));
		if (type.equals(java.lang.Boolean.class)) return  toBoolean(x);
		if (type.equals(java.math.BigDecimal.class)) return  new BigDecimal(x); 
		if (type.equals(java.util.Date.class)) return  new SimpleDateFormat(DATE_TIME_FORMAT).parse(x); 
		if (type.equals(java.lang.Double.class)) return  Double.valueOf(x); 
		if (type.equals(java.lang.Float.class))   return  Float.valueOf(x); 
		if (type.equals(java.math.BigInteger.class)) return  new java.math.BigInteger(x); 
		if (type.equals(java.lang.Byte.class)) return  Byte.valueOf(x); 
		if (type.equals(java.lang.Integer.TYPE)) return  Integer.valueOf(x).intValue(); 
		if (type.equals(java.lang.Double.TYPE)) return  Double.valueOf(x).doubleValue(); 
		if (type.equals(java.lang.Float.TYPE))   return  Float.valueOf(x).floatValue(); 
		if (type.equals(java.lang.Boolean.TYPE)) return  toBoolean(x).booleanValue(); 
		if (type.equals(java.lang.Long.TYPE)) return  Long.valueOf(x).longValue(); 
		if (type.equals(java.lang.Character.TYPE)) return  x.charAt(0); 
		if (type.equals(java.lang.Byte.TYPE)) return  Byte.valueOf(x).byteValue(); 
		// Any array class gets the string's bytes in the platform default charset.
		if (type.isArray()){
			return x.getBytes(); 
		}
		return x;
	}
	
	
	/**
	 * "1" and "0" map to true and false; any other text is true only for "true" in any case.
	 */
	private static Boolean toBoolean(String x) {
		if (x.equalsIgnoreCase("1")){
			return Boolean.TRUE;
		}else
		if (x.equalsIgnoreCase("0")){
			return Boolean.FALSE;
		}
		return Boolean.valueOf(x);
	}
	
	/**
	 * aClass is the given class itself; the result is true for the fixed set of simple value
	 * classes, including String, Date, the two arrays and void, and false for null.
	 */
	public static boolean isPrimitive(Class<?> value) {
		if (value != null){
		Class<?> aClass = value instanceof Class<?> ?value : value.getClass();
	if (aClass.equals(String.class)){
		return true;
	}
	if (aClass.equals(Integer.class))    return true;
	if (aClass.equals(Long.class))    return true;
	if (aClass.equals(Character.class))    return true;
	if (aClass.equals(Boolean.class)) return true;
	if (aClass.equals(BigDecimal.class)) return true;
	if (aClass.equals(java.util.Date.class)) return true;
	if (aClass.equals(java.lang.Double.class)) return true;
	if (aClass.equals(java.lang.Float.class))   return true;
	if (aClass.equals(java.math.BigInteger.class)) return true;
	if (aClass.equals(java.lang.Byte.class))return true;
	if (aClass.equals(java.lang.Integer.TYPE))    return true;
	if (aClass.equals(java.lang.Double.TYPE)) return true;
	if (aClass.equals(java.lang.Float.TYPE))   return true;
	if (aClass.equals(java.lang.Boolean.TYPE)) return true;
	if (aClass.equals(java.lang.Long.TYPE)) return true;
	if (aClass.equals(java.lang.Character.TYPE)) return true;
	if (aClass.equals(java.lang.Byte.TYPE)) return true;
	if (aClass.equals(byte[].class)) return true;
	if (aClass.equals(char[].class)) return true;
	if (aClass.equals(java.lang.Void.TYPE)) return true;
	 
	}
		return false;
	}

	
	
	/**
	 * TIMESTAMP has no case and gets null; string, CHAR and large-object lengths come from
	 * CommonProperties.
	 */
	public static Integer getDefaultScale(DBType type) {
		switch (type){
		case STRING: return CommonProperties.getDefaultStringLength();
		case LONG:		return 22; 
		case BIGDECIMAL: return 22; 
		case BOOLEAN:   return 1; 
		case BLOB:   return CommonProperties.getDefaultBlobLength(); 
		case CLOB: return CommonProperties.getDefaultClobLength(); 
		case INT: 		return 14; 
		case CHAR: return CommonProperties.getDefaultStringLength();
		}
		return null;
	}
	/**
	 * Only BIGDECIMAL has a default precision, 2.
	 */
	public static Integer getDefaultPrecision(DBType type) {
		switch (type){
		case STRING: return null;
		case LONG:		return null; 
		case BIGDECIMAL: return 2; 
		case TIMESTAMP: return null; 
		case BOOLEAN:   return null; 
		case BLOB:   return null; 
		case CLOB: return null; 
		case INT: 		return null; 
		case CHAR: return null;
		}
		return null;
	}
	
	/**
	 * BOOLEAN, INT, LONG and BIGDECIMAL all share the NUMBER type name.
	 */
	public static String getDbTypeString(DBType type){
		switch (type){
		case STRING: return SnipUtils.VARCHAR;
		case LONG:		return SnipUtils.NUMBER;
		case BIGDECIMAL: return SnipUtils.NUMBER;
		case TIMESTAMP: return SnipUtils.TIMESTAMP;
		case BOOLEAN:   return SnipUtils.NUMBER;
		case BLOB:   return SnipUtils.BLOB;
		case CLOB: return SnipUtils.CLOB;
		case INT: 		return SnipUtils.NUMBER; 
		case CHAR: return SnipUtils.CHAR;
		}
		return null;
	}
	
	/**
	 * Classifies the class first: Double.class gives BIGDECIMAL and so 22, and String.class gives
	 * the configured string length.
	 */
	public static Integer getDefaultScale(Class<?> clazz) {
	
		return getDefaultScale(getTypeByValue(clazz));
	}
	
	/**
	 * Double.class gives 6 here, though getTypeByValue classifies it as BIGDECIMAL, whose DBType
	 * precision is 2.
	 */
	public static Integer getDefaultPrecision(Class<?> clazz){
		if (clazz.equals(Double.class)) return 6;
		if (clazz.equals(Float.class)) return 3;
		if (clazz.equals(BigDecimal.class)) return 2;
		return null;
	}

	/**
	 * Returns a java.sql.Types code; BIGDECIMAL maps to DOUBLE and BOOLEAN to BOOLEAN.
	 */
	public static int getSqlType(DBType type) {
		switch (type){
		case STRING: return Types.VARCHAR;
		case LONG:		return Types.BIGINT;
		case BIGDECIMAL: return Types.DOUBLE;
		case TIMESTAMP: return Types.TIMESTAMP;
		case BOOLEAN:   return Types.BOOLEAN;
		case BLOB:   return Types.BLOB;
		case CLOB: return Types.CLOB;
		case INT: 		return Types.INTEGER; 
		case CHAR: return Types.CHAR;
		}
		return Types.VARCHAR;
	}


	
	
	
}
