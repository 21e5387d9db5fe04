/*
 * Plain pair of a locale key and its text; LocalizedString builds its parts from these and reads
 * them back.
 */
package org.norbero.locale;

public class LocalizedStringPart{
	public String locale;
	public String localizedString;	

	public LocalizedStringPart(){}
	
	public LocalizedStringPart(String locale, String string){
		this.locale = locale;
		this.localizedString = string;
	}
	
}
