package org.cyneza;

import java.util.prefs.Preferences;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Places shells: centred over their parent (or the screen), or where the user left them last time.
 * Remembered positions are kept in the user preferences, one per class.
 */
public final class PositionUtillity {

	private PositionUtillity() {
	}

	/**
	 * Centres the shell of the given control over its parent shell, or over the primary monitor
	 * when it has none. The shell must already have its size.
	 */
	public static void center(Composite control) {
		Shell shell = control.getShell();
		Rectangle area = shell.getParent() != null ? shell.getParent().getShell().getBounds()
				: shell.getDisplay().getPrimaryMonitor().getClientArea();
		Point size = shell.getSize();
		shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
	}

	/** Remembers where the shell stands, under the class's name. */
	public static void memoPositions(Class<?> key, Shell shell) {
		Point location = shell.getLocation();
		preferences().put(key.getName(), location.x + "," + location.y); //$NON-NLS-1$
	}

	/**
	 * Moves the shell where it stood when its position was last remembered under the class's name;
	 * centres it when none was, or when that place is off the screen now.
	 */
	public static void setShellPosition(Class<?> key, Shell shell) {
		String position = preferences().get(key.getName(), null);
		if (position != null) {
			String[] xy = position.split(","); //$NON-NLS-1$
			Point location = new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			if (shell.getDisplay().getClientArea().contains(location)) {
				shell.setLocation(location);
				return;
			}
		}
		center(shell);
	}

	private static Preferences preferences() {
		return Preferences.userNodeForPackage(PositionUtillity.class);
	}
}
