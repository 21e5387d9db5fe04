/*
 * Opens a SimpleWizardDialog without blocking, hosting one AttributesWizardPage that edits a
 * Person through a form. It checks that the shell takes the wizard's title and the given size, and
 * that OK is enabled only after the required name is filled in. The page's completeness and error
 * message are read straight from the page while the dialog stays open on the test shell.
 */
package org.cyneza.chunks.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.cyneza.Person;
import org.cyneza.PlainForm;
import org.cyneza.SwtTestCase;
import org.cyneza.chunks.pages.AttributesWizardPage;
import org.cyneza.chunks.res.CommonResources;
import org.cyneza.chunks.res.SharedImages;
import org.junit.Test;

public class SimpleWizardDialogTest extends SwtTestCase {

	/** A wizard page that edits a person in a form, the way a subclass is meant to. */
	static class PersonPage extends AttributesWizardPage<Person> {
		private final Person person;

		PersonPage(Person person) {
			super("person", "Person", "Who is it?");
			this.person = person;
		}

		@Override
		protected Composite createUserControl(Composite parent) {
			// The form is set on the page before the toolkit is adapted, and its control, cast to
			// a Composite, becomes the page's user control.
			setForm(new PlainForm(parent, new Person.Form(person), null));
			adaptToolkit();
			return (Composite) getForm().getControl();
		}
	}

	@Test
	public void hostsAPageAndAllowsOkOnceItIsComplete() {
		Person person = new Person();
		final PersonPage page = new PersonPage(person);
		Wizard wizard = new Wizard() {
			{
				setWindowTitle("New person");
			}

			@Override
			public void addPages() {
				addPage(page);
			}

			@Override
			public boolean performFinish() {
				return true;
			}
		};
		// The first point is the size the shell is expected to take; the second point and the
		// image are passed through but not checked here.
		SimpleWizardDialog dialog = new SimpleWizardDialog(shell, wizard, new Point(600, 500), new Point(10, 0),
				CommonResources.getInstance().getImageDescriptor(SharedImages.ACTION_ADD));
		// Without blocking, open returns at once, so the test can inspect and drive the dialog on
		// the same thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell dialogShell = dialog.getShell();
		Button ok = button(dialogShell, IDialogConstants.OK_ID);

		assertEquals("New person", dialogShell.getText());
		assertEquals(new Point(600, 500), dialogShell.getSize());
		// Before any typing the name is empty, so the page reports the required-name error and OK
		// stays disabled.
		assertFalse(ok.isEnabled());
		assertEquals("Name is required", page.getErrorMessage());

		((Text) field(dialogShell, "Name")).setText("Ann");
		// Setting the text alone is enough for the page to become complete, clear its error and
		// enable OK; no extra event is sent.
		assertTrue(page.isPageComplete());
		assertEquals(null, page.getErrorMessage());
		assertTrue(ok.isEnabled());
		click(ok);
		// Since performFinish returns true, the click on OK is expected to leave Window.OK as the
		// dialog's return code.
		assertEquals(Window.OK, dialog.getReturnCode());
	}
}
