package org.cyvevio.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

import org.cyvevio.impl.DataSnip;

/**
 * String and naming helpers of the data layer.
 */
public final class LangUtils {

	private static final String INDEX_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random RANDOM = new SecureRandom();

	private LangUtils() {
	}

	/**
	 * The entity name of a String (itself), a Class (its name), a DataSnip (its entity) or an
	 * object (its class name).
	 */
	public static String entityName(Object entity) {
		if (entity instanceof String)
			return (String) entity;
		if (entity instanceof Class)
			return ((Class<?>) entity).getName();
		if (entity instanceof DataSnip)
			return ((DataSnip) entity).getEntityName();
		return entity.getClass().getName();
	}

	/**
	 * A DataSnip is returned as it is; anything else starts a new snip of the given type.
	 */
	public static DataSnip startSnip(Object entity, SnipType type) {
		if (entity instanceof DataSnip)
			return (DataSnip) entity;
		return new DataSnip(entityName(entity), type);
	}

	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	public static String defaultIfEmpty(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static String defaultIfEmpty(String str, String defaultStr) {
		return isEmptyString(str) ? defaultStr : str;
	}

	/**
	 * Splits camel case with an underline and turns every character that may not stand in an
	 * identifier into one: "wordItem" gives "word_Item", "my dict" gives "my_dict".
	 */
	public static String underlineName(String name) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c)) {
				result.append('_');
				continue;
			}
			if (i > 0 && Character.isUpperCase(c) && Character.isLetterOrDigit(name.charAt(i - 1))
					&& !Character.isUpperCase(name.charAt(i - 1)))
				result.append('_');
			result.append(c);
		}
		return result.toString();
	}

	public static String capitalize(String str) {
		if (isEmptyString(str))
			return str;
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	public static String uncapitalize(String str) {
		if (isEmptyString(str))
			return str;
		return Character.toLowerCase(str.charAt(0)) + str.substring(1);
	}

	public static String repeat(String str, int count) {
		return count <= 0 ? "" : str.repeat(count);
	}

	public static String buildErrorTrace(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * A short identifier fragment: the name is split at the separator and at every character that
	 * may not stand in an identifier, and the first maxParts parts are joined with the separator,
	 * each cut to partLength characters. ("STORAGE_ITEM_LINK", 6, "_", 2) gives "STORAG_ITEM".
	 */
	public static String abbreviate(String name, int partLength, String separator, int maxParts) {
		StringBuilder result = new StringBuilder();
		int parts = 0;
		for (String part : name.split("[^A-Za-z0-9]+|" + Pattern.quote(separator))) {
			if (part.length() == 0)
				continue;
			if (parts++ == maxParts)
				break;
			if (result.length() > 0)
				result.append(separator);
			result.append(part.length() > partLength ? part.substring(0, partLength) : part);
		}
		return result.toString();
	}

	public static String getRandomIndexString(int length) {
		StringBuilder result = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			result.append(INDEX_CHARS.charAt(RANDOM.nextInt(INDEX_CHARS.length())));
		return result.toString();
	}

	/**
	 * True for the text "true" in any case; an empty or missing text gives the default.
	 */
	public static boolean isBooleanString(String str, boolean defaultValue) {
		return isEmptyString(str) ? defaultValue : Boolean.parseBoolean(str.trim());
	}
}
