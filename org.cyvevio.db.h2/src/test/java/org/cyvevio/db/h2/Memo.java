package org.cyvevio.db.h2;

import org.cyvevio.impl.Data;

/** Test entity with no mapping file and no annotations: mapped from its getters. */
public class Memo extends Data {

	private static final long serialVersionUID = 1L;

	private String text;

	public Memo() {
	}

	public Memo(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
