/*
 * Dictionary key whose id is always its keyword's hash code, recomputed on every setKeyWord, so
 * the keyword must not be null. Only the no-argument constructor stamps a creation date.
 */
package org.brinetia.common;

import java.util.Date;

import org.cyvevio.impl.IntData;

public class StorageKey extends IntData {

	private static final long serialVersionUID = -1596914898738132097L;

	private String keyWord;

	public StorageKey() {
		setCreated(new Date());
	}

	public StorageKey(String keyWord) {
		setKeyWord(keyWord);
	}

	private final StorageKey rebuildId() {
		setId(keyWord.hashCode());
		return this;
	}

	@Override
	public String toString() {
		return getId() + "----" + keyWord;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
		rebuildId();
	}

}
