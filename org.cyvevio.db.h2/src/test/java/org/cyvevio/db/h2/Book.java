/*
 * A JPA-annotated entity used in the tests. The annotations sit on the getters, so its mapping is
 * property-based, with the ISBN as id, the title in BOOK_TITLE with a scale of 80, and the page
 * count under its default column.
 */
package org.cyvevio.db.h2;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Test entity mapped by its JPA annotations. */
@Entity
@Table(name = "BOOKS")
public class Book {

	private String isbn;
	private String title;
	private Integer pages;

	/**
	 * JPA builds entities through this no-argument constructor.
	 */
	public Book() {
	}

	public Book(String isbn, String title, Integer pages) {
		this.isbn = isbn;
		this.title = title;
		this.pages = pages;
	}

	@Id
	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	@Column(name = "BOOK_TITLE", scale = 80)
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getPages() {
		return pages;
	}

	public void setPages(Integer pages) {
		this.pages = pages;
	}
}
