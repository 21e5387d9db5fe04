package org.cyneza;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.cyneza.controls.chooser.ObjectChooser;
import org.cyneza.form.IForm;
import org.cyneza.form.IFormRegistry;
import org.cyneza.status.IStatusListener;

/**
 * A dialog on a form. As an editor it shows the form in a {@link PlainForm}: OK stays disabled
 * while the form is not valid, and writes the changed values to the form's setters. As a picker
 * (constructed with a list) it shows the objects in an {@link ObjectChooser} with the form's
 * columns, and OK, or a double-click, takes the selected one as {@link #getSelection()}.
 */
public class ObjectDialog<T> extends TitleAreaDialog {

	private final IForm<T> form;
	private final String title;
	private final String message;
	private final IFormRegistry registry;
	private final List<T> objects;
	private final Point size;
	private final List<String> messages = new ArrayList<String>();
	private PlainForm plainForm;
	private ObjectChooser<T> chooser;
	private T selection;

	public ObjectDialog(Shell parentShell, IForm<T> form, String title, String message) {
		this(parentShell, form, title, message, null, null, null);
	}

	public ObjectDialog(Shell parentShell, IForm<T> form, String title, String message, IFormRegistry registry) {
		this(parentShell, form, title, message, registry, null, null);
	}

	/** A picker: one of the objects is chosen, shown in the columns of the form's class. */
	public ObjectDialog(Shell parentShell, IForm<T> columnsForm, String title, String message, List<T> objects, Point size) {
		this(parentShell, columnsForm, title, message, null, objects, size);
	}

	private ObjectDialog(Shell parentShell, IForm<T> form, String title, String message, IFormRegistry registry,
			List<T> objects, Point size) {
		super(parentShell);
		this.form = form;
		this.title = title;
		this.message = message;
		this.registry = registry;
		this.objects = objects;
		this.size = size;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/** Adds a line to the message shown under the title. */
	public void addMessage(String line) {
		messages.add(line);
	}

	/** The object chosen in a picker, once it was closed with OK. */
	public T getSelection() {
		return selection;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
	}

	@Override
	protected Control createContents(Composite parent) {
		if (size != null) {
			parent.setSize(size);
			PositionUtillity.center(parent);
		}
		Control contents = super.createContents(parent);
		if (title != null) {
			setTitle(title);
		}
		List<String> lines = new ArrayList<String>();
		if (message != null) {
			lines.add(message);
		}
		lines.addAll(messages);
		setMessage(StringUtils.join(lines, '\n'));
		updateStatus();
		return contents;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Control control;
		if (objects != null) {
			chooser = new ObjectChooser<T>(area, SWT.NONE, (Class<IForm<T>>) form.getClass(), objects);
			chooser.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					updateStatus();
				}
			});
			chooser.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					if (chooser.getSelection() != null) {
						okPressed();
					}
				}
			});
			control = chooser.getControl();
		} else {
			plainForm = new PlainForm(area, form, registry);
			plainForm.addStatusListener(new IStatusListener() {
				public void statusChanged(IStatus status) {
					updateStatus();
				}
			});
			control = plainForm.getControl();
		}
		control.setLayoutData(new GridData(GridData.FILL_BOTH));
		return area;
	}

	private void updateStatus() {
		if (getButton(IDialogConstants.OK_ID) == null) {
			return;
		}
		if (chooser != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(chooser.getSelection() != null);
		} else {
			IStatus status = plainForm.getCurrentStatus();
			setErrorMessage(status.getSeverity() == IStatus.ERROR ? status.getMessage() : null);
			getButton(IDialogConstants.OK_ID).setEnabled(plainForm.isValid());
		}
	}

	@Override
	protected void okPressed() {
		if (chooser != null) {
			selection = chooser.getSelection();
		} else {
			plainForm.apply();
		}
		super.okPressed();
	}
}
