package org.cyneza.chunks.details;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The named properties of one object, in the order they were put; a property with an action is
 * shown as a link that runs it.
 */
public class Details {

	private final String title;

	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();
	final List<IAction> actions = new ArrayList<IAction>();

	public Details(String title) {
		this.title = title;
	}

	public void putProperty(String name, Object value) {
		putProperty(name, value, null);
	}

	public void putProperty(String name, Object value, IAction linkAction) {
		names.add(name);
		values.add(value);
		actions.add(linkAction);
	}

	/**
	 * Shows the details in a window of their own over the active shell, and returns it open.
	 */
	public Shell show() {
		Display display = Display.getCurrent();
		Shell parent = display.getActiveShell();
		Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE) : new Shell(display,
				SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(title);
		shell.setLayout(new FillLayout());
		new DetailsComposite(shell, SWT.NONE).setDetails(this);
		shell.pack();
		shell.open();
		return shell;
	}
}
