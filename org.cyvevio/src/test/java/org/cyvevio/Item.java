package org.cyvevio;

import org.cyvevio.impl.Data;

/** Test entity of the back ends' tests: mapped from its getters as table ITEM. */
public class Item extends Data {

	private static final long serialVersionUID = 1L;

	private String text;
	private Integer score;

	public Item() {
	}

	public Item(String text, Integer score) {
		this.text = text;
		this.score = score;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}
}
