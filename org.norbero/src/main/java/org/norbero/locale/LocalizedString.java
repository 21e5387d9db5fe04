package org.norbero.locale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.norbero.ICompositeObject;

/**
 * Works with localized strings : separates strings according locales etc
 * 
 * @instanceInv <br/> <li> strings != null, string !=null <br/>
 * 					   <li> string <=>  strigs 
 * 		
 * 
 */
public class LocalizedString implements Serializable, ICompositeObject<LocalizedStringPart> {
		
	
	private static final long serialVersionUID = 2679973478055365101L;
	public static final String separator = ";";
	
	private Map<String, String> strings = new HashMap<String, String>();
	private String string = "";	

	/**
	 * @post toString() == string
	 * 
	 * @param string - initial value
	 */
	public LocalizedString(String string){
		setString(string);
	}
	
	/**
	 * Empty constructor
	 */
	public LocalizedString(){
		setString(string);
	}
	
	/**
	 * Sets string
	 * 
	 * @param string
	 */
	public void setString(String string){
		this.string = string;
		if(string != null){
			String strs[] = string.split(";");
			for(String str : strs){
				String array[] = str.split("=");
				if(array.length == 2)
					strings.put(array[0].trim(), array[1].trim());			
			}
		}
	}
	
	@Override
	public List<LocalizedStringPart> getParts() {
		List<LocalizedStringPart> result = new ArrayList<LocalizedStringPart>();
		for (Map.Entry<String, String> ent : strings.entrySet()) {
			result.add(new LocalizedStringPart(ent.getKey(),ent.getValue()));
		}
		return result;
	}
	
	@Override
	public void putPart(LocalizedStringPart part) {
		strings.put(part.locale, part.localizedString);
		getString();
	}	
	
	@Override
	public void removePart(LocalizedStringPart part) {
		strings.remove(part.locale);
		getString();
	}

	
	/**
	 * Gets string localized according default locale
	 * 
	 * @return localized string according current locale
	 */
	synchronized public String getLocalString(){
		return getLocalString(Locale.getDefault().getLanguage());
	}

	/**
	 * Gets string localized according notation specified
	 * 
	 * @param locale - ISO notation of language  
	 * 					 
	 * @return Localized string
	 */
	synchronized public String getLocalString(String locale){
		String result = strings.get(locale);
		if(result == null)
			result = string;
		if(result == null)
			return toString();
		return result;
	}

	/**
	 * Rebuilds string from localized parts
	 * 
	 * @return rebuilt string
	 */
	public String getString() {
		string = separator;
		for (Map.Entry<String, String> ent : strings.entrySet() ){
			string += ent.getKey() + "=" + ent.getValue() + ";";
		}
		return string;
	}

	/**
	 * Gets list of locale keys
	 * 
	 * @return locale keys
	 */
	public List<String> getLocales(){
		return new ArrayList<String>(strings.keySet());
	}
	
	/**
	 * Sets name to specified language
	 * 
	 * @param locale - language
	 * @param name  - name localized
	 */
	public void setLocalString(String locale, String name){
		strings.put(locale, name);
	}

	/**
	 * Adds new locale key with empty string
	 * 
	 * @param locale - locale key
	 */
	public void addLocale(String locale){		
		strings.put(locale, "");
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {		
		return string;
	}

	@Override
	public Class getPartClass() {
		return LocalizedStringPart.class;
	}
	
}
