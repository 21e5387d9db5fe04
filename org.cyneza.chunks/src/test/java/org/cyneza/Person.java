/*
 * Supplies a plain object whose package-visible fields the test reads back, and a form whose
 * getters cover every VisualControlType, plus a read-only Date and a String edited in a combo.
 * Orders run from 0 to 8 in a sequence different from declaration.
 */
package org.cyneza;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.cyneza.form.IForm;

/** A made-up object, and its form with a property of each kind. */
public class Person {
	String name;
	Integer age;
	/**
	 * Active starts FALSE and created at the epoch, so both show a value before any edit.
	 */
	Boolean active = Boolean.FALSE;
	String kind;
	String password;
	String notes;
	String photo;
	String folder;
	Date created = new Date(0);

	public Person() {
	}

	public Person(String name, Integer age) {
		this.name = name;
		this.age = age;
	}

	@Override
	public String toString() {
		return name;
	}

	public static class Form implements IForm<Person> {
		private Person input;

		/**
		 * The no-argument constructor lets a chooser create the form by reflection and feed it
		 * rows through setInput.
		 */
		public Form() {
		}

		public Form(Person input) {
			this.input = input;
		}

		public Person getInput() {
			return input;
		}

		public void setInput(Person input) {
			this.input = input;
		}

		/**
		 * Declared before getName but ranked after it, so the sort by order is what puts Name
		 * first.
		 */
		@VisualProperty(order = 2)
		public Integer getAge() {
			return input.age;
		}

		public void setAge(Integer age) {
			input.age = age;
		}

		@VisualProperty(order = 1, required = true)
		public String getName() {
			return input.name;
		}

		public void setName(String name) {
			input.name = name;
		}

		@VisualProperty(order = 3)
		public Boolean getActive() {
			return input.active;
		}

		public void setActive(Boolean active) {
			input.active = active;
		}

		@VisualProperty(order = 4)
		public String getKind() {
			return input.kind;
		}

		public void setKind(String kind) {
			input.kind = kind;
		}

		/**
		 * This get<Property>ValidValues getter makes Kind a combo with these two choices.
		 */
		public List<String> getKindValidValues() {
			return Arrays.asList("author", "reader");
		}

		@VisualProperty(order = 5, control = VisualControlType.PASSWORD)
		public String getPassword() {
			return input.password;
		}

		public void setPassword(String password) {
			input.password = password;
		}

		@VisualProperty(order = 6, control = VisualControlType.TEXTAREA)
		public String getNotes() {
			return input.notes;
		}

		public void setNotes(String notes) {
			input.notes = notes;
		}

		@VisualProperty(order = 7, control = VisualControlType.FILE)
		public String getPhoto() {
			return input.photo;
		}

		public void setPhoto(String photo) {
			input.photo = photo;
		}

		@VisualProperty(order = 8, control = VisualControlType.FOLDER)
		public String getFolder() {
			return input.folder;
		}

		public void setFolder(String folder) {
			input.folder = folder;
		}

		/**
		 * No setter, so Created is shown read-only.
		 */
		@VisualProperty(order = 0)
		public Date getCreated() {
			return input.created;
		}
	}
}
