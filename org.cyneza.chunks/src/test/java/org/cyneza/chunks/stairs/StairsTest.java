/*
 * Checks how the stairs classes lay out controls, how the buttons they make follow the enablement
 * of their BusinessActions, and how CommonManagedTableTemplate ties its buttons to the table
 * selection. Each action built here writes to the shared calls list when it runs, and the tests
 * compare that list with the expected order of runs.
 */
package org.cyneza.chunks.stairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.cyneza.Person;
import org.cyneza.SwtTestCase;
import org.cyneza.chunks.actions.BusinessAction;
import org.cyneza.chunks.actions.CommonAddAction;
import org.cyneza.chunks.actions.CommonRemoveAction;
import org.cyneza.chunks.template.CommonManagedTableTemplate;
import org.cyneza.controls.tree.ObjectTree;
import org.junit.Test;

public class StairsTest extends SwtTestCase {

	private final List<String> calls = new ArrayList<String>();

	/**
	 * Builds a remove action whose runChecked records "remove". The tests click a button made for
	 * this action to show that the button runs it.
	 */
	private BusinessAction remove() {
		return new CommonRemoveAction() {
			@Override
			public void runChecked() {
				calls.add("remove");
			}
		};
	}

	/**
	 * Reads the FillLayout type, HORIZONTAL or VERTICAL, that a stairs composite was given.
	 */
	private static int fill(Composite composite) {
		return ((FillLayout) composite.getLayout()).type;
	}

	@Test
	public void buildsRowsInColumnsWithControlsThatFollowTheirActions() {
		JFaceStairs stairs = new JFaceStairs(shell, AbstractStairs.VERTICAL, 1);
		IStairs row = stairs.createStairs(AbstractStairs.HORIZONTAL);
		Label label = row.createLabel(SWT.NONE, "Word", null);
		Text text = row.createText(SWT.BORDER);
		BusinessAction remove = remove();
		Button button = row.createButton(SWT.PUSH, remove);
		ObjectTree tree = stairs.createTree(SWT.NONE, null, null);

		// Only the nested row counts as a stair, and the tree made afterwards does not.
		assertEquals(Arrays.asList(row), stairs.getStairs());
		Composite rowComposite = label.getParent();
		assertSame(rowComposite, text.getParent());
		assertSame(rowComposite, button.getParent());
		// The row lays its label, text and button out horizontally, inside an outer composite that
		// stacks them vertically. The tree is placed in that outer composite, beside the row.
		assertEquals(SWT.HORIZONTAL, fill(rowComposite));
		assertEquals(SWT.VERTICAL, fill(rowComposite.getParent()));
		assertSame(rowComposite.getParent(), tree.getControl().getParent());
		assertEquals("Word", label.getText());

		// An empty selection disables the button and a one-element selection enables it, so the
		// button follows checkEnablement on its action.
		remove.checkEnablement(Collections.emptyList());
		assertFalse(button.isEnabled());
		remove.checkEnablement(Arrays.asList("cat"));
		assertTrue(button.isEnabled());
		click(button);
		assertEquals(Arrays.asList("remove"), calls);
	}

	@Test
	public void putsTheButtonsOfASectionInItsTitle() {
		SWTStairs stairs = new SWTStairs(shell, AbstractStairs.HORIZONTAL, 1);
		Section section = stairs.createSection(Arrays.asList(remove()));
		// The section's title area, its text client, is a composite whose first child is the
		// button made for the action.
		click(((Composite) section.getTextClient()).getChildren()[0]);
		assertEquals(Arrays.asList("remove"), calls);
	}

	@Test
	public void makesTheButtonsOfASectionItsOwnChildren() {
		Section swt = new SWTStairs(shell, AbstractStairs.HORIZONTAL, 1).createSection(Arrays.asList(remove()));
		Section jface = new JFaceStairs(shell, AbstractStairs.HORIZONTAL, 1).createSection(Arrays.asList(remove()));
		// For both kinds of stairs, the button composite's parent is the section itself.
		assertSame(swt, swt.getTextClient().getParent());
		assertSame(jface, jface.getTextClient().getParent());
		// Each section is the only child of its parent, so the stairs add no other control there.
		assertEquals(1, swt.getParent().getChildren().length);
		assertEquals(1, jface.getParent().getChildren().length);
	}

	@Test
	public void putsTheControlsOfASplitStairStraightIntoItsParent() {
		Label label = new SWTStairs(shell, AbstractStairs.SPLIT, 1).createLabel(SWT.NONE, "Word", null);
		Text text = new JFaceStairs(shell, AbstractStairs.SPLIT, 1).createText(SWT.BORDER);
		// A SPLIT stairs makes no composite of its own, so the controls land directly in the
		// shell.
		assertSame(shell, label.getParent());
		assertSame(shell, text.getParent());
	}

	@Test
	public void keepsTheTemplatesButtonsInStepWithTheSelection() {
		CommonManagedTableTemplate<Person> template = new CommonManagedTableTemplate<Person>(shell);
		template.addAction(new CommonAddAction() {
			@Override
			public void run() {
				calls.add("add");
			}
		});
		template.addAction(remove());
		template.setDetailsAction(new BusinessAction() {
			@Override
			public void run() {
				calls.add("details");
			}
		});
		template.createMainSection("People", "All of them", Person.class, Person.Form.class,
				Arrays.asList(new Person("Ann", 42)));
		List<Button> buttons = find(template.buttonComposite, Button.class);
		// With nothing selected, the add button is enabled and the remove button is disabled.
		assertTrue(buttons.get(0).isEnabled());
		assertFalse(buttons.get(1).isEnabled());

		select((Table) template.chooser.getControl(), 0);
		assertTrue(buttons.get(1).isEnabled());
		click(buttons.get(1));
		// The details action is recorded ahead of remove, even though only the remove button was
		// clicked.
		assertEquals(Arrays.asList("details", "remove"), calls);
	}

	@Test
	public void givesTheTemplatesLaterActionsTheirButtonsOnce() {
		CommonManagedTableTemplate<Person> template = new CommonManagedTableTemplate<Person>(shell);
		template.addAction(remove());
		template.createMainSection("People", "All of them", Person.class, Person.Form.class,
				Arrays.asList(new Person("Ann", 42)));
		// The action list is replaced after the section exists, and buildButtons is run again.
		template.setActionsList(new ArrayList<BusinessAction>(Arrays.asList(new CommonAddAction())));
		template.buildButtons();
		// Two buttons result: the remove button made earlier and one for the added action, with
		// nothing duplicated.
		assertEquals(2, find(template.buttonComposite, Button.class).size());
	}
}
