package org.cyvevio.db.h2;

import org.cyvevio.impl.Data;

/** Test entity mapped by cards.xml: it refers to its memo, which is saved and read with it. */
public class Card extends Data {

	private static final long serialVersionUID = 1L;

	private String title;
	private String memoId;
	private Memo memo;

	public Card() {
	}

	public Card(String title, Memo memo) {
		this.title = title;
		this.memo = memo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemoId() {
		return memoId;
	}

	public void setMemoId(String memoId) {
		this.memoId = memoId;
	}

	public Memo getMemo() {
		return memo;
	}

	public void setMemo(Memo memo) {
		this.memo = memo;
	}
}
