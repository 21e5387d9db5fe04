package org.cyvevio.db.h2;

import java.util.List;

import org.cyvevio.annotations.AContainerAttribute;
import org.cyvevio.impl.Data;

/** Test entity mapped from its getters: two containers of memos and one of shelves. */
public class Shelf extends Data {

	private static final long serialVersionUID = 1L;

	private List<Memo> front;
	private List<Memo> back;
	private List<Shelf> inner;

	public List<Memo> getFront() {
		return front;
	}

	public void setFront(List<Memo> front) {
		this.front = front;
	}

	public List<Memo> getBack() {
		return back;
	}

	public void setBack(List<Memo> back) {
		this.back = back;
	}

	@AContainerAttribute
	public List<Shelf> getInner() {
		return inner;
	}

	public void setInner(List<Shelf> inner) {
		this.inner = inner;
	}
}
