/*
 * Drives ObjectDialog in its two uses over Person.Form. The first test edits one Person and checks
 * the control chosen for each property, OK's enabling by validity and which values are written
 * back. The second picks one object of a list shown as a table.
 */
package org.cyneza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class ObjectDialogTest extends SwtTestCase {

	/**
	 * The last label found lies in the form's body, so only the texts under its parent are taken.
	 */
	private List<Text> texts(Shell dialogShell) {
		// The form's texts, apart from the title area's.
		return find(find(dialogShell, Label.class).get(find(dialogShell, Label.class).size() - 1).getParent(), Text.class);
	}

	@Test
	public void editsAFormWithOneControlPerPropertyAndWritesTheChangedValuesOnOk() {
		Person person = new Person();
		ObjectDialog<Person> dialog = new ObjectDialog<Person>(shell, new Person.Form(person), "Person", "Please edit");
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell dialogShell = dialog.getShell();

		List<String> labels = new ArrayList<String>();
		for (Label label : find(dialogShell, Label.class)) {
			if (label.getText().endsWith(":")) {
				labels.add(label.getText());
			}
		}
		// Labels follow order, not declaration: Created has order 0, and the required Name is
		// marked with a star.
		assertEquals(Arrays.asList("Created:", "Name *:", "Age:", "Active:", "Kind:", "Password:", "Notes:", "Photo:",
				"Folder:"), labels);
		List<Text> texts = texts(dialogShell);
		// Active is a check box and Kind a combo, so the first five texts are Created, Name, Age,
		// Password and Notes; Created has no setter, so it is read-only.
		Text created = texts.get(0), name = texts.get(1), age = texts.get(2), password = texts.get(3), notes = texts
				.get(4);
		assertFalse(created.getEditable());
		assertTrue(name.getEditable());
		assertTrue((password.getStyle() & SWT.PASSWORD) != 0);
		assertTrue((notes.getStyle() & SWT.MULTI) != 0);
		int browseButtons = 0;
		for (Button button : find(dialogShell, Button.class)) {
			browseButtons += "...".equals(button.getText()) ? 1 : 0;
		}
		// Photo (FILE) and Folder (FOLDER) each bring one browse button.
		assertEquals(2, browseButtons);
		Combo kind = find(dialogShell, Combo.class).get(0);
		// The combo starts with an empty item before the valid values.
		assertArrayEquals(new String[] { "", "author", "reader" }, kind.getItems());

		Button ok = button(dialogShell, IDialogConstants.OK_ID);
		assertFalse("the required name is empty", ok.isEnabled());
		name.setText("Ann");
		assertTrue(ok.isEnabled());
		age.setText("forty");
		assertFalse("the age is no number", ok.isEnabled());
		age.setText("42");
		// Index 2 is "reader", one past the empty item.
		kind.select(2);
		Button active = find(dialogShell, Button.class).get(0);
		// setSelection alone sends no selection event in SWT; the click produces the event.
		active.setSelection(true);
		click(active);
		click(ok);

		assertEquals(Window.OK, dialog.getReturnCode());
		assertEquals("Ann", person.name);
		assertEquals(Integer.valueOf(42), person.age);
		assertEquals(Boolean.TRUE, person.active);
		assertEquals("reader", person.kind);
		assertNull("untouched, so not written", person.notes);

		dialog.open();
		assertEquals("opened again, it shows the values", "Ann", texts(dialog.getShell()).get(1).getText());
		click(button(dialog.getShell(), IDialogConstants.CANCEL_ID));
	}

	@Test
	public void picksOneObjectOfAList() {
		List<Person> people = Arrays.asList(new Person("Ann", 42), new Person("Bob", 7));
		ObjectDialog<Person> dialog = new ObjectDialog<Person>(shell, new Person.Form(), "Move", "Select one", people,
				new Point(500, 400));
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell dialogShell = dialog.getShell();
		assertEquals(new Point(500, 400), dialogShell.getSize());
		Table table = find(dialogShell, Table.class).get(0);
		// Column 0 is Created (order 0), so Name is column 1, and row 1 is the second person.
		assertEquals("Name", table.getColumn(1).getText());
		assertEquals("Bob", table.getItem(1).getText(1));

		Button ok = button(dialogShell, IDialogConstants.OK_ID);
		assertFalse(ok.isEnabled());
		select(table, 1);
		assertTrue(ok.isEnabled());
		click(ok);
		// The selection is the same list element, not a copy.
		assertSame(people.get(1), dialog.getSelection());
	}
}
