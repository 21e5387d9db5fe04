/*
 * Exercises three kinds of attribute views: an action page inside a form editor, an attribute page
 * that shows actions registered for its managed class, and a standalone composite. Each is built
 * on the test shell, then its labels, hyperlinks and texts are read back. All tests share one Look
 * up action, rebuilt before every test, whose runs are logged in runs. Each test triggers the
 * action by sending a Return key press to its link.
 */
package org.cyneza.chunks.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.internal.util.PrefUtil;
import org.cyneza.SwtTestCase;
import org.cyneza.chunks.res.CommonResources;
import org.cyneza.chunks.res.SharedImages;
import org.junit.Before;
import org.junit.Test;

public class AttributesPagesTest extends SwtTestCase {

	/**
	 * JUnit makes a new instance for each test, so this log starts empty every time.
	 */
	private final List<String> runs = new ArrayList<String>();

	static {
		// Editors read the workbench's preferences when they are made.
		PrefUtil.setUICallback(stub(PrefUtil.ICallback.class, "getPreferenceStore", new PreferenceStore()));
	}

	/**
	 * Rebuilt before each test so an id or registration made by one test does not carry over to
	 * the next through this field.
	 */
	private Action lookUp;

	@Before
	public void makeAction() {
		lookUp = new Action("Look up") {
			@Override
			public void run() {
				runs.add("look up");
			}
		};
		lookUp.setDescription("Finds the word in the dictionaries");
		lookUp.setImageDescriptor(CommonResources.getInstance().getImageDescriptor(SharedImages.SEARCH));
	}

	/** The editor the pages belong to; only its tool kit is used. */
	private FormEditor editor() {
		// One tool kit per editor, made on the test display; getToolkit hands out the same one on
		// every call.
		final FormToolkit toolkit = new FormToolkit(display);
		return new FormEditor() {
			@Override
			public FormToolkit getToolkit() {
				return toolkit;
			}

			@Override
			protected void addPages() {
			}

			@Override
			public void doSave(IProgressMonitor monitor) {
			}

			@Override
			public void doSaveAs() {
			}

			@Override
			public boolean isSaveAsAllowed() {
				return false;
			}
		};
	}

	/**
	 * Texts of every label under the shell, in creation order, so tests can check which names and
	 * values were drawn.
	 */
	private List<String> labels() {
		List<String> texts = new ArrayList<String>();
		for (Label label : find(shell, Label.class)) {
			texts.add(label.getText());
		}
		return texts;
	}

	@Test
	public void showsPropertiesAndActionsThatRunFromTheirLinks() {
		AbstractActionsAttributesPage page = new AbstractActionsAttributesPage(editor(), "word", "Word") {
			@Override
			protected void buildActions() {
				buildAction(lookUp);
			}

			@Override
			protected void reCreateInfoSectionBody() {
				createLabelPair("Word", "cat");
				// Two pairs share the name Word; the test expects dog to be shown and checks
				// nothing about cat.
				createLabelPair("Word", "dog");
				// A non-string value is accepted, and the test expects it shown as the text 3.
				createLabelPair("Articles", 3);
			}

			@Override
			public void refresh() {
			}
		};
		page.createPartControl(shell);

		// The action's description is expected to appear as a label beside its link.
		assertTrue(labels().containsAll(List.of("Word", "dog", "Articles", "3", "Finds the word in the dictionaries")));
		Hyperlink link = find(shell, Hyperlink.class).get(0);
		assertEquals("Look up", link.getText());
		// A Return key press on the link is what runs the action here; no selection event is sent.
		link.notifyListeners(SWT.KeyDown, keyReturn());
		assertEquals(List.of("look up"), runs);
	}

	@Test
	public void showsTheActionsRegisteredForTheManagedClass() {
		// The id begins with the class name the page returns from getManagedClass, and the test
		// expects the page to show this action once setActionSet is called.
		lookUp.setId("org.example.Word.lookUp");
		EditorActionsHolder.getInstance().addAction(lookUp);
		AbstractAttributesPage page = new AbstractAttributesPage(editor(), "word", "Word") {
			@Override
			protected String getManagedClass() {
				return "org.example.Word";
			}

			@Override
			protected void reCreateInfoSectionBody() {
				createLabelPair("Word", "cat");
			}

			@Override
			public void refresh() {
			}
		};
		page.createPartControl(shell);
		// setActionSet runs after createPartControl, once the page's controls exist.
		page.setActionSet();

		// General information is a heading the page adds on its own; the subclass adds only the
		// Word pair.
		assertTrue(labels().containsAll(List.of("General information", "Word", "cat")));
		assertEquals("Look up", find(shell, Hyperlink.class).get(0).getText());
	}

	@Test
	public void showsEditablePropertiesAndActionTilesOutsideAnEditor() {
		AbstractAttributesComposite composite = new AbstractAttributesComposite(shell, AbstractAttributesComposite.TOOLKIT) {
			@Override
			protected void reCreateInfoSectionBody() {
				createLabelPair("Word", "cat");
				createEditPair("Remark", "", SWT.BORDER);
			}

			@Override
			protected void buildActions() {
				buildAction(lookUp);
			}
		};
		// setProperty fills the edit pair made for Remark, while getProperty reads back the value
		// of the label pair Word.
		composite.setProperty("Remark", "rare");
		assertEquals("cat", composite.getProperty("Word"));
		assertEquals("rare", find(composite, Text.class).get(0).getText());

		// Index 1, because another ImageHyperlink comes first under the composite; the action's
		// title link is the second.
		ImageHyperlink title = find(composite, ImageHyperlink.class).get(1);
		assertEquals("Look up", title.getText());
		title.notifyListeners(SWT.KeyDown, keyReturn());
		assertEquals(List.of("look up"), runs);
	}

	/**
	 * The Return key is sent as the character carriage return, which is what the links in these
	 * tests respond to.
	 */
	private static Event keyReturn() {
		Event event = new Event();
		event.character = '\r';
		return event;
	}
}
