package org.norbero.locale;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Localized name
 * 
 * @specification<br/>
 * 		Storage for diplayed names dependent of languages. <br/>
 *  	Supported languages:<li/>
 *  		russian<br/>
 *  		kazakh<br/>
 *  		english
 * 
 * */

public class LocalizedName implements Serializable {
	private static final long serialVersionUID = 8177317941388154006L;
	private String nameRu = "";
	private String nameKz = "";
	private String nameEn = "";


	/**
	 * Initialization
	 * @param name - default for all languages names(default)
	 */
	public LocalizedName(String name) {		
		this(name, name, name);
	}


	/**
	 * Initialization
	 * @param nameRu  - name in russian(default)
	 * @param nameKz  - name in kazakh
	 * @param nameEn  - name in english
	 */
	public LocalizedName(String nameRu, String nameKz, String nameEn) {
		this.nameRu = nameRu;
		this.nameKz = nameKz;
		this.nameEn = nameEn;
	}
	
	/**
	 * Empty constructor
	 */
	public LocalizedName() {

	}

	/**
	 * Gets localized name for default language 
	 * 
	 * @return Name for default languages
	 */
	public synchronized String getName() {
		switch (LocaleIndexMap.getDefaultLangIdx()) {
		case 0:
			return StringUtils.defaultString(nameRu);
		case 1:
			return StringUtils.defaultString(nameKz);
		case 2:
			return StringUtils.defaultString(nameEn);
		default:
			return StringUtils.defaultString(nameRu);
		}
	}

	public String getNameEn() {
		return nameEn;
	}


	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}


	public String getNameKz() {
		return nameKz;
	}


	public void setNameKz(String nameKz) {
		this.nameKz = nameKz;
	}


	public String getNameRu() {
		return nameRu;
	}


	public void setNameRu(String nameRu) {
		this.nameRu = nameRu;
	}

	/**
	 * Adds name to existing name
	 * 
	 * @param name - name to adding
	 */
	public void addName(String name) {
		nameRu += name;
		nameKz += name;
		nameEn += name;
	}

	/**
	 * Adds string to existing name
	 * 
	 * @param str - string to adding
	 */
	public void addString(String str) {
		nameRu += str;
		nameKz += str;
		nameEn += str;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof LocalizedName)) {
		      return false;
		}
		LocalizedName rhs = (LocalizedName) object;
		if (this.hashCode() == rhs.hashCode()) {
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return (String.format("%s%s%s", nameRu,nameKz,nameEn)).hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}

}
