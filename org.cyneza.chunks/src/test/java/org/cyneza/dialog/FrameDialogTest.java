package org.cyneza.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.cyneza.SwtTestCase;
import org.junit.Test;

/**
 * Opens a FrameDialog without blocking and checks its title and size, the content that
 * createContent returns, and that the Close button goes through closeAction and disposes the
 * shell.
 */
public class FrameDialogTest extends SwtTestCase {

	private final StringBuilder calls = new StringBuilder();
	private Composite content;

	@Test
	public void showsTheContentInTheSizeOfTheHookAndClosesThroughTheCloseAction() {
		FrameDialog dialog = new FrameDialog(shell, "Falcon Eye") {
			{
				// The instance initializer sets the shell style before open creates the shell.
				setShellStyle(SWT.CLOSE | SWT.RESIZE);
			}

			// The dialog overrides setSise1 with a 500 by 300 size, which the frame is expected to
			// take.
			protected void setSise1(Composite parent) {
				parent.setSize(500, 300);
			}

			public Composite createContent(Composite parent) {
				content = new Composite(parent, SWT.NONE);
				new Label(content, SWT.NONE).setText("found");
				return content;
			}

			@Override
			protected void closeAction() {
				calls.append("closeAction ");
				super.closeAction();
			}
		};
		// Without blocking, open returns at once, so the test can inspect the shell.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell frame = dialog.getShell();

		assertEquals("Falcon Eye", frame.getText());
		assertEquals(new Point(500, 300), frame.getSize());
		assertTrue(content.isVisible());
		// A width above 400 in a 500-wide frame shows the content is stretched across the frame.
		assertTrue(content.getSize().x > 400);
		assertSame(content, find(frame, Label.class).get(0).getParent());

		click(button(frame, IDialogConstants.CLOSE_ID));
		assertEquals("closeAction ", calls.toString());
		// super.closeAction closed the dialog, so it no longer has a shell.
		assertNull(dialog.getShell());
	}
}
