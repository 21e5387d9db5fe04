/*
 * Builds a SplitPage with two labels in its sash form and checks that it splits them vertically
 * with equal weights.
 */
package org.cyneza.chunks.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Label;
import org.cyneza.SwtTestCase;
import org.junit.Test;

public class SplitPageTest extends SwtTestCase {

	@Test
	public void splitsItsChildPagesInHalves() {
		SplitPage page = new SplitPage(shell) {
			@Override
			protected void createChildPages(SashForm sashForm) {
				new Label(sashForm, SWT.NONE).setText("keys");
				new Label(sashForm, SWT.NONE).setText("article");
				// The labels go in before the super call, so the sash has two children when the
				// base class runs.
				super.createChildPages(sashForm);
			}
		};
		shell.layout(true, true);

		assertEquals(SWT.VERTICAL, page.sashForm.getOrientation());
		// Two equal halves of 500 each.
		assertArrayEquals(new int[] { 500, 500 }, page.sashForm.getWeights());
	}
}
