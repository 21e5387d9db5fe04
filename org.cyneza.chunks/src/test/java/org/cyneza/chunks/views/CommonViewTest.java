/*
 * Checks that an action added to a CommonView before init and createPartControl ends up on the
 * view site's tool bar, and that building the part a second time adds nothing more.
 */
package org.cyneza.chunks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.cyneza.SwtTestCase;
import org.junit.Test;

public class CommonViewTest extends SwtTestCase {

	@Test
	public void putsTheActionsAddedBeforehandOnItsToolBar() throws Exception {
		// Action is abstract, so an empty subclass is enough to test with.
		Action find = new Action("Find") {
		};
		CommonView<String> view = new CommonView<String>() {
			@Override
			public void setFocus() {
			}
		};
		view.addAction(find);
		ToolBarManager toolBar = new ToolBarManager();
		view.init(viewSite(toolBar));
		view.createPartControl(shell);

		assertEquals(1, toolBar.getItems().length);
		assertSame(find, ((ActionContributionItem) toolBar.getItems()[0]).getAction());
		view.createPartControl(shell);
		assertEquals("made again, the tool bar holds each action once", 1, toolBar.getItems().length);
	}
}
