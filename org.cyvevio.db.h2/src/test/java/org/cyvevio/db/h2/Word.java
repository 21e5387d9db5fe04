package org.cyvevio.db.h2;

import java.util.Collection;
import java.util.List;

import org.cyvevio.impl.Data;
import org.cyvevio.utils.ReferenceInvoker;

/** Test entity with a text id, mapped by words.xml: its tags are saved and read with it. */
public class Word extends Data {

	private static final long serialVersionUID = 1L;

	private String text;
	private Integer rank;
	private String note;
	private List<Tag> tags;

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

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	/** The tags read by the back reference of words.xml. */
	public Collection<?> getLabels() {
		return ReferenceInvoker.invokeCollection(this, "getLabels");
	}
}
