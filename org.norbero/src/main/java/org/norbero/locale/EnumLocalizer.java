package org.norbero.locale;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.ClassUtils;

/**
 * Gets localized string for enumeration using package containing this enumeration.<br/>
 * 
 *
 */
public class EnumLocalizer {

	
	/**
	 * Gets localized name of enum
	 * 
	 * @param enumObject - enum Object
	 * @return Localized name 
	 */
	public static String getLocalized(Enum enumObject){
		String result = "";
		if(enumObject != null){
			try {
				ResourceBundle resourceBundle = EnumLocalizer.getResourceBundle(enumObject.getClass()); 
				if (resourceBundle != null) {
					result = resourceBundle.getString(ClassUtils.getShortClassName(enumObject.getClass()) + "." + enumObject.toString());
				}
			} catch (Exception e) {
				System.out.println("EnumLocalizer for Enum  " + enumObject.getClass() + "\n" + e.getMessage());
				result = enumObject.name();
			}
		}
		return result;
	}
	
	
	/**
	 * Gets localized names array of enum
	 * 
	 * @param enumObjects - array of enum objects
	 * @return Localized names array
	 */
	public String[] getLocalizedChoices(Enum[] enumObjects){
		String[] choices = new String[] {};
		if(enumObjects != null && enumObjects.length > 0){
			choices = new String[enumObjects.length];
			ResourceBundle bundle = EnumLocalizer.getResourceBundle(enumObjects[0].getClass());
			for (int i = 0; i < enumObjects.length; i++) {
				if (enumObjects[i] == null) {
					choices[i] = "";
				} else {
					String stringValue = enumObjects[i].toString();				
					if (bundle != null) {
						try {
							choices[i] = bundle.getString(ClassUtils.getShortClassName(enumObjects[i].getClass()) + "." + stringValue);
							continue;
						} catch (Exception e) {
							System.err.println(e.getMessage());
						}					
					}
					choices[i] = stringValue;
				}
			}
		}
		return choices;
	}
	
	@SuppressWarnings("unchecked")
	private static ResourceBundle getResourceBundle(Class clazz){
		ResourceBundle resourceBundle = null;
		// Retrieve the ResourceBundles for get localized constant name
		String packageName = ClassUtils.getPackageName(clazz);
		if (packageName != null) {
				try {
					resourceBundle = ResourceBundle.getBundle(packageName + ".messages", Locale.getDefault(), clazz.getClassLoader());
				} catch (Exception e) {					
					e.printStackTrace();
				}
		}
		if (resourceBundle == null) {
			System.out.println(" ResourceBundle for " + clazz.getName()	+ "  not found");				
		}
		return resourceBundle;
	}
}
