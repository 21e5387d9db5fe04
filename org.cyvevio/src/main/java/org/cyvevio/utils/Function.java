/*
 * Names SQL aggregate functions and renders one around a column expression.
 */
package org.cyvevio.utils;

public enum Function {

	NONE, AVG, COUNT, SUM, MAX, MIN;
	
	/**
	 * A null f or NONE gives an empty string; a null or empty argument becomes *, so COUNT with ""
	 * yields "COUNT( * )".
	 */
	public static String toString(Function f, String in){
		if (f == null){
			return "";
		}
		String param = in == null || in.equals("")? "*": in;
		switch (f){
			case AVG: return new StringBuilder("AVG( ").append(param).append(" )").toString();
			case COUNT : return new StringBuilder("COUNT( ").append(param).append(" )").toString();
			case SUM : return new StringBuilder("SUM( ").append(param).append(" )").toString();
			case MAX : return new StringBuilder("MAX( ").append(param).append(" )").toString();
			case MIN : return new StringBuilder("MIN( ").append(param).append(" )").toString();
		}
		return "";
	}
	
}
