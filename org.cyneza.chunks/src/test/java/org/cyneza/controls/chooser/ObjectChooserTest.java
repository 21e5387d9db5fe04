package org.cyneza.controls.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.cyneza.Person;
import org.cyneza.SwtTestCase;
import org.junit.Test;

/**
 * Checks that ObjectChooser builds one table column per column of the Person form, shows each
 * person as a row, reports the selection and double-clicks, and pages through its input.
 */
public class ObjectChooserTest extends SwtTestCase {

	@Test
	public void listsObjectsInTheFormsColumnsAndReportsTheSelection() {
		List<Person> people = Arrays.asList(new Person("Ann", 42), new Person("Bob", 7), new Person("Cid", null));
		// The list has three people, and Cid has no age, so the empty cell can be checked.
		ObjectChooser<Person> chooser = new ObjectChooser<Person>(shell, 4718976, Person.Form.class, people);
		final List<Person> opened = new ArrayList<Person>();
		chooser.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				opened.add(((Person) ((org.eclipse.jface.viewers.IStructuredSelection) event.getSelection())
						.getFirstElement()));
			}
		});
		Table table = (Table) chooser.getControl();

		assertEquals(9, table.getColumnCount());
		assertEquals("Created", table.getColumn(0).getText());
		assertEquals("Age", table.getColumn(2).getText());
		assertEquals("42", table.getItem(0).getText(2));
		// A null age shows as an empty cell, not as "null".
		assertEquals("", table.getItem(2).getText(2));
		assertNull(chooser.getSelection());

		select(table, 1);
		assertSame(people.get(1), chooser.getSelection());
		assertEquals(Arrays.asList(people.get(1)), chooser.getSelectionObjects());
		// A DefaultSelection event on the table reaches the double-click listener with the
		// selected person.
		table.notifyListeners(SWT.DefaultSelection, new org.eclipse.swt.widgets.Event());
		assertEquals(Arrays.asList(people.get(1)), opened);
	}

	@Test
	public void showsTheObjectsAPageAtATime() {
		List<Person> people = new ArrayList<Person>();
		for (int i = 0; i < 5; i++) {
			people.add(new Person("P" + i, i));
		}
		ObjectChooser<Person> chooser = new ObjectChooser<Person>(shell, SWT.NONE, Person.Form.class, people);
		Table table = (Table) chooser.getControl();
		// With no page size set, the single page shows all five people.
		assertEquals(5, chooser.getCountOnPage());

		// With 2 per page the pages are P0 and P1, then P2 and P3, then P4, and the name is in
		// column 1.
		chooser.setPageItemsCount(2);
		assertEquals("P0", table.getItem(0).getText(1));
		chooser.newPage();
		chooser.newPage();
		// Two newPage calls reach the third page, which holds only P4.
		assertEquals(1, chooser.getCountOnPage());
		assertEquals("P4", table.getItem(0).getText(1));
		chooser.newPage();
		assertEquals("the last page stays", "P4", table.getItem(0).getText(1));
		chooser.getFirstPage();
		assertEquals("P0", table.getItem(0).getText(1));

		// New input replaces the rows, and P3 is shown first.
		chooser.setInput(people.subList(3, 5));
		assertEquals("P3", table.getItem(0).getText(1));
	}
}
