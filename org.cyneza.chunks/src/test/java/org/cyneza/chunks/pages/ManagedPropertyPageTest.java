/*
 * Checks ManagedPropertyPage and Details with one delegate that describes a Person by a Name
 * property and a Photo property linked to an action. What the link and an edit action do is logged
 * in opened. The page shows the details of whatever object setData last gave it, under the
 * delegate's header, and enables its edit button only once an object is set. Details can also show
 * itself in a shell of its own.
 */
package org.cyneza.chunks.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.cyneza.Person;
import org.cyneza.SwtTestCase;
import org.cyneza.chunks.actions.CommonEditAction;
import org.cyneza.chunks.details.Details;
import org.cyneza.chunks.details.DetailsComposite;
import org.cyneza.chunks.details.IDetailsDelegate;
import org.junit.Test;

public class ManagedPropertyPageTest extends SwtTestCase {

	private final List<String> opened = new ArrayList<String>();

	/**
	 * Each call builds new Details, so the photo action captures the person it was made for.
	 */
	private final IDetailsDelegate<Person> delegate = new IDetailsDelegate<Person>() {
		public Details getDetails(final Person person) {
			Details details = new Details("Person");
			details.putProperty("Name", person.toString());
			details.putProperty("Photo", "ann.png", new Action() {
				@Override
				public void run() {
					opened.add(person + "'s photo");
				}
			});
			return details;
		}

		public String getHeader(Person person) {
			return "About " + person;
		}
	};

	/**
	 * Each child is taken to be a Label or a Link; names come from labels and linked values from
	 * links.
	 */
	private static List<String> texts(DetailsComposite composite) {
		List<String> texts = new ArrayList<String>();
		for (org.eclipse.swt.widgets.Control control : composite.getChildren()) {
			texts.add(control instanceof Label ? ((Label) control).getText() : ((Link) control).getText());
		}
		return texts;
	}

	@Test
	public void showsTheDetailsOfTheObjectSetWithLinksAndActions() {
		ManagedPropertyPage<Person> page = new ManagedPropertyPage<Person>(shell, delegate, "Person", "The one chosen");
		page.addAction(new CommonEditAction() {
			@Override
			public void runChecked() {
				opened.add("edit");
			}
		});
		// Buttons are built after the action is added, so the edit action gets a button.
		page.buildButtons();
		Button edit = find((org.eclipse.swt.widgets.Composite) page.getControl(), Button.class).get(0);
		// No object is set yet, so edit starts disabled.
		assertFalse(edit.isEnabled());

		page.setData(new Person("Ann", 42));
		DetailsComposite details = find((org.eclipse.swt.widgets.Composite) page.getControl(), DetailsComposite.class).get(0);
		// Properties appear as name then value, in the order they were put; a value with an action
		// is shown as a link, its text wrapped in an anchor tag.
		assertEquals(List.of("Name", "Ann", "Photo", "<a>ann.png</a>"), texts(details));
		assertTrue(page.mainSection.getText().startsWith("About Ann"));
		assertTrue(edit.isEnabled());
		click(find(details, Link.class).get(0));
		click(edit);
		// The link's action runs for Ann before the edit action does.
		assertEquals(List.of("Ann's photo", "edit"), opened);

		// The same DetailsComposite found earlier is expected to show the second person, so
		// setData refreshes it rather than adding a new one.
		page.setData(new Person("Bob", 7));
		assertEquals("Bob", texts(details).get(1));
	}

	@Test
	public void showsDetailsInAWindowOfTheirOwn() {
		// show opens a window titled with the name the Details was made with, Person.
		Shell window = delegate.getDetails(new Person("Ann", 42)).show();
		assertEquals("Person", window.getText());
		assertTrue(window.isVisible());
		assertEquals("Ann", texts(find(window, DetailsComposite.class).get(0)).get(1));
	}
}
