package org.norbero.locale;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps language names to language indexes
 * 
 * 
 */
public class LocaleIndexMap {
	static Map<String, Integer> langIndexesMap = new HashMap<String, Integer>();
	static int defaultLangIdx;
	
	static{
		langIndexesMap.put("ru", 0);
		langIndexesMap.put("kk", 1);
		langIndexesMap.put("en", 2);
		defaultLangIdx = getLangId(Locale.getDefault().getLanguage());
	};

	
	/**
	 * @return default language ID
	 */
	public static int getDefaultLangIdx() {
		return defaultLangIdx;
	}

	/** 
	 * Gets ID of language specified
	 * 
	 * @param lang - language
	 * 
	 * @return ID of language, -1 for a language not mapped
	 */
	public static int getLangId(String lang) {
		return langIndexesMap.getOrDefault(lang, -1);
	}

	
	/**
	 * Sets default language
	 * 
	 * @param langName - Name of language 
	 */
	public static void setDefaultLangIdx(String langName) {
		defaultLangIdx = getLangId(langName);
	}

}
