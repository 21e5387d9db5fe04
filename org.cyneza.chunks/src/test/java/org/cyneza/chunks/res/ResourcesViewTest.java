/*
 * Exercises the resources view against a FakeResources client, which records every call it gets in
 * its calls list. Each test selects a tree item, registers handlers for the dialogs that will
 * open, runs one of the four tool bar actions, and then waits for the view to refresh. It then
 * checks the client's recorded calls and the categories and resources that the shared fields hold.
 * The client is set statically on ResourcesView before each view is built, and each view is
 * disposed after its test.
 */
package org.cyneza.chunks.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.cyneza.SwtTestCase;
import org.cyneza.chunks.res.FakeResources.Category;
import org.cyneza.chunks.res.FakeResources.Resource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ResourcesViewTest extends SwtTestCase {

	private final FakeResources client = new FakeResources();
	private final Resource manual = new Resource("manual.pdf");
	/**
	 * The Docs category holds manual.pdf. The tests read docs.children and docs.resources directly
	 * to see what the view changed.
	 */
	private final Category docs = new Category("Docs", manual);
	private final ToolBarManager toolBar = new ToolBarManager();
	private ResourcesView view;
	private Tree tree;

	@Before
	public void openView() throws Exception {
		// Archive is added as an empty second category so that the move test has a category it can
		// pick.
		client.categories.add(docs);
		client.categories.add(new Category("Archive"));
		// The client is handed to the view class before the view is constructed.
		ResourcesView.setClient(client);
		view = new ResourcesView();
		view.init(viewSite(toolBar));
		view.createPartControl(shell);
		// The view's only tree, found in the shell that createPartControl filled.
		tree = find(shell, Tree.class).get(0);
	}

	@After
	public void closeView() {
		view.dispose();
	}

	/** Runs the tool bar's action: add, edit, remove or refresh. */
	private void run(int index) {
		IContributionItem[] items = toolBar.getItems();
		// Guards the index mapping: if the tool bar held any other number of items, index 0 to 3
		// could run a different action.
		assertEquals(4, items.length);
		((ActionContributionItem) items[index]).getAction().run();
	}

	private void refreshed() {
		// The condition holds only after the client has recorded refresh and a readAndDispatch
		// call finds no pending event. Because of the &&, the condition dispatches no event until
		// refresh has been recorded.
		runUntil(() -> client.calls.contains("refresh") && display.readAndDispatch() == false);
	}

	@Test
	public void showsTheClientsResourcesAndAddsACategoryUnderTheSelectedOne() throws Exception {
		// The root item is Resources, and the categories and resources hang beneath it.
		assertEquals("Resources", tree.getItem(0).getText());
		assertEquals("manual.pdf", item(tree, false, "Resources", "Docs", "manual.pdf").getText());

		// Passing true selects Docs, which the add action uses as the default parent.
		item(tree, true, "Resources", "Docs");
		// The handler is registered before run(0) opens the type dialog. Its nested handler is
		// registered before OK is clicked, so it is waiting for the category dialog that opens
		// next.
		onNextShell(new ShellTask() {
			public void run(Shell typeDialog) {
				assertTrue(((TitleAreaDialog) typeDialog.getData()).getMessage().contains(
						"Maximum file size 2 KB, quota 10 KB, available 4 KB"));
				assertEquals("Folder", ((Combo) field(typeDialog, "Type")).getText());
				onNextShell(new ShellTask() {
					public void run(Shell categoryDialog) {
						((Text) field(categoryDialog, "Name")).setText("Specs");
						((Text) field(categoryDialog, "Description")).setText("All specs");
						// The parent combo starts on the category selected in the tree.
						assertEquals("Docs", ((Combo) field(categoryDialog, "Parent")).getText());
						click(button(categoryDialog, IDialogConstants.OK_ID));
					}
				});
				click(button(typeDialog, IDialogConstants.OK_ID));
			}
		});
		run(0);
		checkTasks();
		refreshed();

		// The order is exact: the add, then a save, then the refresh.
		assertEquals(List.of("add Specs", "save", "refresh"), client.calls);
		assertEquals("All specs", docs.children.get(0).getDescription());
		item(tree, false, "Resources", "Docs", "Specs");
	}

	@Test
	public void findsTheRegisteredImageOfADescriptor() {
		CommonResources resources = CommonResources.getInstance();
		Image folder = item(tree, false, "Resources", "Docs").getImage();
		assertNotNull(folder);
		// The folder image of the Docs item is the same instance that CommonResources returns for
		// the FOLDER descriptor, so the images are shared per descriptor rather than made again
		// for each item.
		assertSame(folder, resources.getImage(resources.getImageDescriptor(SharedImages.FOLDER)));
	}

	@Test
	public void editsAResourceWithoutAddingItAgain() throws Exception {
		item(tree, true, "Resources", "Docs", "manual.pdf");
		onNextShell(new ShellTask() {
			public void run(Shell dialog) {
				((Text) field(dialog, "Description")).setText("The guide");
				click(button(dialog, IDialogConstants.OK_ID));
			}
		});
		run(1);
		checkTasks();
		refreshed();

		assertEquals("The guide", manual.getDescription());
		// The resource list still holds manual.pdf exactly once, so editing changed the object in
		// place and did not append a copy.
		assertEquals(List.of(manual), docs.resources);
	}

	@Test
	public void removesTheSelectedResourceOnceConfirmed() throws Exception {
		item(tree, true, "Resources", "Docs", "manual.pdf");
		onNextShell(new ShellTask() {
			public void run(Shell confirm) {
				// The confirmation must show a label that names the selected resource.
				assertTrue(find(confirm, Label.class).stream().anyMatch(l -> l.getText().equals("Remove manual.pdf?")));
				click(button(confirm, IDialogConstants.OK_ID));
			}
		});
		run(2);
		checkTasks();
		refreshed();

		assertTrue(client.calls.contains("remove manual.pdf"));
		assertTrue(docs.resources.isEmpty());
	}

	@Test
	public void movesAnExistingCategoryUnderTheSelectedOne() throws Exception {
		item(tree, true, "Resources", "Docs");
		onNextShell(new ShellTask() {
			public void run(Shell typeDialog) {
				((Combo) field(typeDialog, "Type")).select(3);
				onNextShell(new ShellTask() {
					public void run(Shell pickDialog) {
						// Archive is picked from the pick dialog's own tree.
						item(find(pickDialog, Tree.class).get(0), true, "Resources", "Archive");
						onNextShell(new ShellTask() {
							public void run(Shell categoryDialog) {
								assertEquals("Docs", ((Combo) field(categoryDialog, "Parent")).getText());
								click(button(categoryDialog, IDialogConstants.OK_ID));
							}
						});
						click(button(pickDialog, IDialogConstants.OK_ID));
					}
				});
				click(button(typeDialog, IDialogConstants.OK_ID));
			}
		});
		run(0);
		checkTasks();
		refreshed();

		// Archive is now the first child of Docs, the category that was selected when the add
		// action ran.
		assertEquals("Archive", docs.children.get(0).getName());
	}
}
