package org.cyvevio.db.h2;

import org.cyvevio.impl.Data;

/**
 * Test entity kept in three tables, mapped by parts.xml: its front and back are parts, and it
 * refers to the Book it belongs to.
 */
public class Sheet extends Data {

	private static final long serialVersionUID = 1L;

	private String title;
	private String front;
	private String back;
	private String bookIsbn;

	public Sheet() {
	}

	public Sheet(String title, String front, String back) {
		this.title = title;
		this.front = front;
		this.back = back;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFront() {
		return front;
	}

	public void setFront(String front) {
		this.front = front;
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	public String getBookIsbn() {
		return bookIsbn;
	}

	public void setBookIsbn(String bookIsbn) {
		this.bookIsbn = bookIsbn;
	}
}
