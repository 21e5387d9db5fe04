/*
 * Writes a small HTML page to a temporary file and opens a TotalDialog on its file URL. It checks
 * the title, a 620 by 450 shell, the text shown in the embedded browser, and that Cancel closes
 * the dialog.
 */
package org.cyneza.chunks.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.cyneza.SwtTestCase;
import org.junit.Test;

public class TotalDialogTest extends SwtTestCase {

	@Test
	public void showsThePageOfTheUrl() throws Exception {
		File page = File.createTempFile("total", ".html");
		page.deleteOnExit();
		Files.writeString(page.toPath(), "<html><body><p id='sum'>Total: 42</p></body></html>");
		TotalDialog dialog = new TotalDialog(shell, "Totals", page.toURI().toString());
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell dialogShell = dialog.getShell();
		final Browser browser = find(dialogShell, Browser.class).get(0);

		assertEquals("Totals", dialogShell.getText());
		assertEquals(new Point(620, 450), dialogShell.getSize());
		// The browser loads asynchronously, so the event loop runs until a script finds the
		// element's text; the null check keeps the script from failing before the page has loaded.
		runUntil(() -> "Total: 42".equals(browser.evaluate("return document.getElementById('sum') == null ? null : document.getElementById('sum').textContent;")));
		assertTrue(button(dialogShell, IDialogConstants.CANCEL_ID).isEnabled());
		click(button(dialogShell, IDialogConstants.CANCEL_ID));
		// After Cancel the dialog has closed and its shell is gone, so getShell returns null.
		assertNull(dialog.getShell());
	}
}
