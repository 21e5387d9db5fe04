/*
 * Holds a tag's name and the id of its Word, kept as a plain string.
 */
package org.cyvevio.db.h2;

import org.cyvevio.impl.Data;

/** Test entity that refers to a Word, mapped by words.xml. */
public class Tag extends Data {

	private static final long serialVersionUID = 1L;

	private String name;
	private String wordId;

	public Tag() {
	}

	public Tag(String name, Word word) {
		this.name = name;
		// The id is copied once, so a later change to the word's id is not seen here, and a null
		// word throws NullPointerException.
		this.wordId = word.getId();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWordId() {
		return wordId;
	}

	public void setWordId(String wordId) {
		this.wordId = wordId;
	}
}
