/*
 * Tests two page types over a shared list of two people. A ManagedTableWizardPage's edit button
 * opens a form dialog for the selected row and saves it, and a DetailPropertyPage lists the people
 * in a table with its own buttons. Calls to the overridden hooks are logged in calls, so the tests
 * can check their order.
 */
package org.cyneza.chunks.pages;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.cyneza.Person;
import org.cyneza.SwtTestCase;
import org.cyneza.chunks.pages.table.ManagedTableWizardPage;
import org.cyneza.form.IForm;
import org.junit.Test;

public class WizardPagesTest extends SwtTestCase {

	/**
	 * A mutable list rather than the fixed-size one from Arrays.asList; each test gets a fresh
	 * one.
	 */
	private final List<Person> people = new ArrayList<Person>(Arrays.asList(new Person("Ann", 42), new Person("Bob", 7)));
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void editsTheSelectedObjectOfTheTablePageAndSavesIt() throws Exception {
		ManagedTableWizardPage<Person> page = new ManagedTableWizardPage<Person>("people", "People", "Edit them") {
			@Override
			protected Composite createUserControl(Composite parent) {
				return createContent(parent, Person.class, Person.Form.class);
			}

			@Override
			protected Collection<Person> getObjectList() {
				return people;
			}

			@Override
			protected void editButtonAction() {
				// Wraps the selected person in a form and hands it to manageObject with the title
				// the dialog is expected to show.
				manageObject(new Person.Form(chooser.getSelection()), "Edit person", null);
			}

			@Override
			protected void saveChanges(IForm<Person> form) {
				calls.add("save " + form.getInput());
			}

			@Override
			public void refresh() {
				calls.add("refresh");
			}
		};
		page.createControl(shell);
		shell.layout(true, true);
		List<Button> buttons = find(shell, Button.class);
		assertEquals("Add", buttons.get(0).getText());
		// Row 1 is Bob, whom the dialog then renames.
		select(find(shell, Table.class).get(0), 1);

		// The edit dialog blocks in its own event loop, so the task that answers it is queued
		// before the click that opens it.
		onNextShell(new ShellTask() {
			public void run(Shell dialog) {
				assertEquals("Edit person", dialog.getText());
				((Text) field(dialog, "Name")).setText("Bill");
				click(button(dialog, IDialogConstants.OK_ID));
			}
		});
		// The third button opens the edit dialog, which the task above fills in and confirms
		// before the click returns.
		click(buttons.get(2));
		// Rethrows any assertion that failed inside the dialog task.
		checkTasks();
		// Save receives the edited input, shown as Bill, and a refresh follows it.
		assertEquals(Arrays.asList("save Bill", "refresh"), calls);
	}

	@Test
	public void listsTheObjectsOfTheDetailPageBesideItsButtons() {
		DetailPropertyPage<Person> page = new DetailPropertyPage<Person>("detail", "Detail", "Of people") {
			@Override
			public void createControl(Composite parent) {
				super.createControl(parent);
				// The chooser, the button bar and the buttons are made after the super call, once
				// the page's own control exists.
				createChooser("People", Person.class, Person.Form.class, people);
				createButtonBar(SWT.END, 2);
				createButtons("Add one", null, "Remove one", null);
			}

			@Override
			protected void updateButtons() {
				calls.add("selected");
			}

			@Override
			protected void buttonRemoveAction() {
				calls.add("remove");
			}
		};
		page.createControl(shell);
		Table table = find(shell, Table.class).get(0);
		assertEquals(2, table.getItemCount());
		select(table, 0);
		click(page.buttonRemove);
		// Selecting the row calls updateButtons before the remove button's action runs.
		assertEquals(Arrays.asList("selected", "remove"), calls);
	}
}
