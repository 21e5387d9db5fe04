/*
 * Checks two placements: a shell remembered under a class key is reopened at the same spot, and a
 * child shell is centred on its parent.
 */
package org.cyneza;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class PositionUtillityTest extends SwtTestCase {

	@Test
	public void putsAShellWhereTheLastOneOfItsKindWasLeft() {
		Shell strip = new Shell(display);
		strip.setSize(250, 40);
		strip.setLocation(123, 77);
		// The location is recorded under the test class as key before the shell is disposed, so
		// the next shell with that key can read it back.
		PositionUtillity.memoPositions(PositionUtillityTest.class, strip);
		strip.dispose();

		Shell next = new Shell(display);
		next.setSize(250, 40);
		PositionUtillity.setShellPosition(PositionUtillityTest.class, next);
		assertEquals(new Point(123, 77), next.getLocation());
	}

	@Test
	public void centresADialogOverItsParent() {
		shell.setBounds(100, 100, 800, 600);
		Shell dialog = new Shell(shell);
		dialog.setSize(200, 100);
		PositionUtillity.center(dialog);
		// Parent spans x 100 to 900 and y 100 to 700, so its centre (500, 400) minus half the 200
		// by 100 dialog gives (400, 350).
		assertEquals(new Point(400, 350), dialog.getLocation());
	}
}
