package org.cyvevio.db.h2;

/** Test entity with a Long id that its generator fills. */
public class Counter {

	private Long id;
	private String name;

	public Counter() {
	}

	public Counter(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
