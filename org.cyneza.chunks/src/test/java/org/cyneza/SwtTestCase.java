package org.cyneza;

import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the SWT tests: a shell on the display of the test thread, the event loop run until a
 * condition holds, dialogs driven from inside their own event loop, and a view site for views
 * built on the shell.
 */
public abstract class SwtTestCase {

	protected Display display;
	protected Shell shell;

	@Before
	public void createShell() {
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(800, 600);
		shell.open();
	}

	@After
	public void disposeShells() {
		for (Runnable task : pending) {
			display.timerExec(-1, task);
		}
		for (Shell open : display.getShells()) {
			open.dispose();
		}
	}

	public interface Condition {
		boolean holds();
	}

	/** Runs the event loop until the condition holds; fails after ten seconds. */
	protected void runUntil(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	public interface ShellTask {
		void run(Shell shell) throws Exception;
	}

	/**
	 * Runs the task on the next shell that opens (a dialog blocking in its own event loop). A
	 * failure of the task is rethrown by {@link #checkTasks()}.
	 */
	protected void onNextShell(final ShellTask task) {
		final List<Shell> before = Arrays.asList(display.getShells());
		Runnable poll = new Runnable() {
			public void run() {
				for (Shell open : display.getShells()) {
					if (!before.contains(open) && open.isVisible()) {
						try {
							task.run(open);
						} catch (Throwable e) {
							failures.add(e);
							open.close();
						}
						return;
					}
				}
				display.timerExec(50, this);
			}
		};
		pending.add(poll);
		display.timerExec(50, poll);
	}

	private final List<Runnable> pending = new ArrayList<Runnable>();
	private final List<Throwable> failures = new ArrayList<Throwable>();

	protected void checkTasks() throws Exception {
		if (!failures.isEmpty()) {
			throw new AssertionError(failures.get(0));
		}
	}

	/** The controls of the type under the composite, in creation order, depth first. */
	@SuppressWarnings("unchecked")
	public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add((T) child);
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/** The push button of a JFace dialog with the given id (IDialogConstants). */
	public static Button button(Shell dialogShell, int id) {
		for (Button button : find(dialogShell, Button.class)) {
			if (Integer.valueOf(id).equals(button.getData())) {
				return button;
			}
		}
		throw new AssertionError("no button " + id);
	}

	/** Sends a selection to the widget, as a click does. */
	public static void click(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/** Selects the table's row as a click does. */
	public static void select(Table table, int index) {
		table.setSelection(index);
		Event event = new Event();
		event.item = table.getItem(index);
		table.notifyListeners(SWT.Selection, event);
	}

	/** The control after the label that starts with the text: a form's field. */
	public static Control field(Composite parent, String label) {
		for (Label candidate : find(parent, Label.class)) {
			if (candidate.getText().startsWith(label)) {
				Control[] siblings = candidate.getParent().getChildren();
				return siblings[Arrays.asList(siblings).indexOf(candidate) + 1];
			}
		}
		throw new AssertionError("no field " + label);
	}

	/** The tree's item at the path of labels, selected when select is true. */
	public static TreeItem item(Tree tree, boolean select, String... path) {
		TreeItem[] items = tree.getItems();
		TreeItem found = null;
		for (String label : path) {
			found = null;
			for (TreeItem candidate : items) {
				if (candidate.getText().equals(label)) {
					found = candidate;
				}
			}
			if (found == null) {
				throw new AssertionError("no item " + label);
			}
			Event expand = new Event();
			expand.item = found;
			tree.notifyListeners(SWT.Expand, expand);
			found.setExpanded(true);
			items = found.getItems();
		}
		if (select) {
			tree.setSelection(found);
			Event event = new Event();
			event.item = found;
			tree.notifyListeners(SWT.Selection, event);
		}
		return found;
	}

	/** A view site whose tool bar is the given manager and whose shell is the test's shell. */
	protected IViewSite viewSite(IToolBarManager toolBar) {
		IActionBars bars = stub(IActionBars.class, "getToolBarManager", toolBar);
		return stub(IViewSite.class, "getActionBars", bars, "getShell", shell);
	}

	/** An implementation of the interface that answers the named methods with the given values. */
	@SuppressWarnings("unchecked")
	public static <T> T stub(Class<T> type, final Object... answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				for (int i = 0; i < answers.length; i += 2) {
					if (answers[i].equals(method.getName())) {
						return answers[i + 1];
					}
				}
				if (method.getName().equals("equals")) {
					return proxy == args[0];
				}
				if (method.getName().equals("hashCode")) {
					return System.identityHashCode(proxy);
				}
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
	}

	protected IViewSite viewSite() {
		return viewSite(new ToolBarManager());
	}
}
