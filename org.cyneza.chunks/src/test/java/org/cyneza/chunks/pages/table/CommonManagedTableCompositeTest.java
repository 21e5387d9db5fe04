/*
 * Builds a table composite of people with an add action and an edit action. It checks that edit is
 * enabled only while a row is selected and add always is, and that an action set later gets a
 * button without the earlier ones being built again.
 */
package org.cyneza.chunks.pages.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.cyneza.Person;
import org.cyneza.SwtTestCase;
import org.cyneza.chunks.actions.BusinessAction;
import org.cyneza.chunks.actions.CommonAddAction;
import org.cyneza.chunks.actions.CommonEditAction;
import org.cyneza.chunks.actions.CommonRemoveAction;
import org.junit.Test;

public class CommonManagedTableCompositeTest extends SwtTestCase {

	private final List<String> done = new ArrayList<String>();

	/** Made the way the storage management page is: actions added in addActions. */
	class PeoplePage extends CommonManagedTableComposite<Person> {
		PeoplePage(Composite parent, List<Person> people) {
			super(parent, 4718976);
			// Called from the constructor after super, so the composite exists before the section
			// is made.
			createMainSection("People", "All of them", Person.class, Person.Form.class, people);
		}

		@Override
		protected void addActions() {
			addAction(new CommonAddAction() {
				@Override
				public void run() {
					done.add("add");
				}
			});
			addAction(new CommonEditAction() {
				@Override
				public void run() {
					// Checks enablement against the current selection before running; the test
					// expects a click with nothing selected to disable the button and log nothing.
					checkEnablement(getSelected());
					super.run();
				}

				@Override
				public void runChecked() {
					// Logs the first selected person; with row 1 selected this is edit Bob.
					done.add("edit " + getSelected().iterator().next());
				}
			});
		}
	}

	@Test
	public void enablesTheSelectionActionsByTheSelection() {
		PeoplePage page = new PeoplePage(shell, Arrays.asList(new Person("Ann", 42), new Person("Bob", 7)));
		shell.layout(true, true);
		Table table = (Table) page.getChooser().getControl();
		List<Button> buttons = find(page.getControl(), Button.class);
		Button add = buttons.get(0), edit = buttons.get(1);
		assertEquals(2, table.getItemCount());

		// With nothing selected the enablement check turns edit off.
		click(edit);
		assertFalse("nothing is selected", edit.isEnabled());
		assertTrue(add.isEnabled());
		select(table, 1);
		assertTrue(edit.isEnabled());
		click(edit);
		click(add);
		assertEquals(Arrays.asList("edit Bob", "add"), done);

		table.deselectAll();
		// deselectAll sends no event, so a selection event is sent to make the buttons update.
		click(table);
		assertFalse(edit.isEnabled());
		assertTrue("adding needs no selection", add.isEnabled());
	}

	@Test
	public void givesLaterActionsTheirButtonsOnce() {
		PeoplePage page = new PeoplePage(shell, Arrays.asList(new Person("Ann", 42)));
		// One remove action is set after construction.
		page.setActionsList(new ArrayList<BusinessAction>(Arrays.asList(new CommonRemoveAction())));
		page.buildButtons();
		// Three buttons: add and edit from addActions plus remove, so the earlier two are not
		// built twice.
		assertEquals(3, find(page.getControl(), Button.class).size());
	}
}
