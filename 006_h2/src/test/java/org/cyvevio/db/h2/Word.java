package org.cyvevio.db.h2;

import org.cyvevio.impl.Data;

/** Test entity with a text id, mapped by words.xml. */
public class Word extends Data {

	private static final long serialVersionUID = 1L;

	private String text;
	private Integer rank;
	private String note;

	public Word() {
	}

	public Word(String text, Integer rank) {
		this.text = text;
		this.rank = rank;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
