package org.cyneza;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.cyneza.chunks.CynezaChunksPlugin;
import org.cyneza.form.IForm;
import org.cyneza.form.IFormRegistry;
import org.cyneza.status.IStatusListener;

/**
 * The panel that edits an {@link IForm}: one row per {@link VisualProperty} getter, sorted by order.
 * A property without a setter is read-only. A form method get&lt;Property&gt;ValidValues turns its
 * row into a combo of those values; a Boolean is a check box; FILE and FOLDER add a button that
 * picks the path. Every edit checks the rows (required ones filled, numbers and dates readable)
 * and tells the status listeners. apply() writes the values that the user changed to the setters.
 */
public class PlainForm {

	private static final String REQUIRED = "{0} is required"; //$NON-NLS-1$
	private static final String INVALID = "{0}: the value is not valid"; //$NON-NLS-1$

	private static final List<Class<?>> TYPED = Arrays.<Class<?>> asList(String.class, Boolean.class, boolean.class,
			Integer.class, int.class, Long.class, long.class, Double.class, double.class, Date.class);

	private final IForm<?> form;
	private final IFormRegistry registry;
	private final Composite composite;
	private final List<Row> rows = new ArrayList<Row>();
	private final List<IStatusListener> listeners = new ArrayList<IStatusListener>();
	private IStatus currentStatus;

	public PlainForm(Composite parent, IForm<?> form, IFormRegistry registry) {
		this.form = form;
		this.registry = registry;
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		for (Method getter : getProperties(form.getClass())) {
			rows.add(new Row(getter));
		}
		currentStatus = check();
	}

	public Control getControl() {
		return composite;
	}

	/** The @VisualProperty getters of a form class, sorted by order, then by name. */
	public static List<Method> getProperties(Class<?> formClass) {
		List<Method> getters = new ArrayList<Method>();
		for (Method method : formClass.getMethods()) {
			if (method.isAnnotationPresent(VisualProperty.class) && method.getParameterTypes().length == 0) {
				getters.add(method);
			}
		}
		Collections.sort(getters, new Comparator<Method>() {
			public int compare(Method a, Method b) {
				int order = a.getAnnotation(VisualProperty.class).order() - b.getAnnotation(VisualProperty.class).order();
				return order != 0 ? order : a.getName().compareTo(b.getName());
			}
		});
		return getters;
	}

	/** The property's name: getItemCount gives ItemCount. */
	public static String getPropertyName(Method getter) {
		return getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3); //$NON-NLS-1$
	}

	/** The property's label: getItemCount gives "Item count". */
	public static String getLabel(Method getter) {
		String[] words = StringUtils.splitByCharacterTypeCamelCase(getPropertyName(getter));
		return StringUtils.capitalize(StringUtils.join(words, ' ').toLowerCase());
	}

	/** The text that shows a value; a value of a registered type is shown by its form. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String format(Object value, IFormRegistry registry) {
		if (value instanceof Date) {
			return DateFormat.getDateTimeInstance().format((Date) value);
		}
		if (value != null && registry != null && registry.getFormClass(value.getClass()) != null) {
			try {
				IForm valueForm = registry.getFormClass(value.getClass()).getDeclaredConstructor().newInstance();
				valueForm.setInput(value);
				return valueForm.toString();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return ObjectUtils.toString(value);
	}

	static Object invoke(Method method, Object target, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addStatusListener(IStatusListener listener) {
		listeners.add(listener);
	}

	/** The status of the last check: an error names the first row that is not filled well. */
	public IStatus getCurrentStatus() {
		return currentStatus;
	}

	public boolean isValid() {
		return currentStatus.getSeverity() != IStatus.ERROR;
	}

	/** Writes each value the user changed to its setter, in the rows' order. */
	public void apply() {
		for (Row row : rows) {
			if (row.setter != null) {
				Object value = row.getValue();
				if (!row.isSame(value)) {
					invoke(row.setter, form, value);
				}
			}
		}
	}

	public void setFirstFocus() {
		for (Row row : rows) {
			if (row.setter != null) {
				row.control.setFocus();
				return;
			}
		}
	}

	/** Moves the focus from the row that has it to the next editable row, round to the first. */
	public void setNextFocus() {
		int focused = -1;
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).control.isFocusControl()) {
				focused = i;
			}
		}
		for (int step = 1; step <= rows.size(); step++) {
			Row row = rows.get((focused + step) % rows.size());
			if (row.setter != null) {
				row.control.setFocus();
				return;
			}
		}
	}

	private IStatus check() {
		for (Row row : rows) {
			if (row.setter != null) {
				try {
					Object value = row.getValue();
					if (row.property.required() && (value == null || "".equals(value))) { //$NON-NLS-1$
						return error(REQUIRED, row.label);
					}
				} catch (IllegalArgumentException e) {
					return error(INVALID, row.label);
				}
			}
		}
		return new Status(IStatus.OK, CynezaChunksPlugin.PLUGIN_ID, ""); //$NON-NLS-1$
	}

	private static IStatus error(String pattern, String label) {
		return new Status(IStatus.ERROR, CynezaChunksPlugin.PLUGIN_ID, MessageFormat.format(pattern, label));
	}

	private void changed() {
		currentStatus = check();
		for (IStatusListener listener : listeners) {
			listener.statusChanged(currentStatus);
		}
	}

	/** One property: its label, its control and the value it had when the form was made. */
	private class Row {
		final VisualProperty property;
		final Method setter;
		final Class<?> type;
		final String label;
		final Object initial;
		List<?> validValues;
		Control control;

		Row(Method getter) {
			property = getter.getAnnotation(VisualProperty.class);
			type = getter.getReturnType();
			label = getLabel(getter);
			initial = invoke(getter, form);
			String name = getPropertyName(getter);
			for (Method method : form.getClass().getMethods()) {
				if (method.getName().equals("get" + name + "ValidValues") && method.getParameterTypes().length == 0) { //$NON-NLS-1$ //$NON-NLS-2$
					validValues = (List<?>) invoke(method, form);
				}
			}
			// A value that is neither chosen from a list nor typed is only shown.
			setter = validValues != null || TYPED.contains(type) ? findSetter(name) : null;
			Label labelControl = new Label(composite, SWT.NONE);
			labelControl.setText(label + (property.required() && setter != null ? " *" : "") + ":"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			labelControl.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
			createControl();
		}

		private Method findSetter(String name) {
			for (Method method : form.getClass().getMethods()) {
				if (method.getName().equals("set" + name) && method.getParameterTypes().length == 1 //$NON-NLS-1$
						&& method.getParameterTypes()[0].isAssignableFrom(type)) {
					return method;
				}
			}
			return null;
		}

		private void createControl() {
			boolean editable = setter != null;
			VisualControlType kind = property.control();
			int span = kind == VisualControlType.FILE || kind == VisualControlType.FOLDER ? 1 : 2;
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1);
			if (validValues != null) {
				Combo combo = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
				// An empty first item stands for no value.
				combo.add(""); //$NON-NLS-1$
				for (Object value : validValues) {
					combo.add(format(value, registry));
				}
				int index = validValues.indexOf(initial);
				combo.select(index + 1);
				combo.setEnabled(editable);
				combo.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						changed();
					}
				});
				control = combo;
			} else if (type == Boolean.class || type == boolean.class) {
				Button check = new Button(composite, SWT.CHECK);
				check.setSelection(Boolean.TRUE.equals(initial));
				check.setEnabled(editable);
				check.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						changed();
					}
				});
				control = check;
			} else {
				int style = SWT.BORDER | (editable ? 0 : SWT.READ_ONLY);
				if (kind == VisualControlType.TEXTAREA) {
					style |= SWT.MULTI | SWT.WRAP | SWT.V_SCROLL;
				} else if (kind == VisualControlType.PASSWORD) {
					style |= SWT.PASSWORD;
				}
				final Text text = new Text(composite, style);
				text.setText(format(initial, registry));
				if (kind == VisualControlType.TEXTAREA) {
					data = new GridData(SWT.FILL, SWT.FILL, true, true, span, 1);
					data.heightHint = text.getLineHeight() * 5;
					data.widthHint = 300;
				}
				text.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						changed();
					}
				});
				control = text;
				if (span == 1) {
					createBrowseButton(text, kind == VisualControlType.FOLDER, editable);
				}
			}
			control.setLayoutData(data);
		}

		private void createBrowseButton(final Text text, final boolean folder, boolean editable) {
			Button browse = new Button(composite, SWT.PUSH);
			browse.setText("..."); //$NON-NLS-1$
			browse.setEnabled(editable);
			browse.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					String path;
					if (folder) {
						DirectoryDialog dialog = new DirectoryDialog(text.getShell());
						dialog.setFilterPath(text.getText());
						path = dialog.open();
					} else {
						FileDialog dialog = new FileDialog(text.getShell(), SWT.OPEN);
						dialog.setFileName(text.getText());
						path = dialog.open();
					}
					if (path != null) {
						text.setText(path);
					}
				}
			});
		}

		/** The control's value as the property's type; IllegalArgumentException when unreadable. */
		Object getValue() {
			if (control instanceof Combo) {
				int index = ((Combo) control).getSelectionIndex();
				return index <= 0 ? null : validValues.get(index - 1);
			}
			if (control instanceof Button) {
				return Boolean.valueOf(((Button) control).getSelection());
			}
			String text = ((Text) control).getText();
			if (type == String.class) {
				return text;
			}
			if (text.trim().length() == 0) {
				return null;
			}
			try {
				if (type == Integer.class || type == int.class) {
					return Integer.valueOf(text.trim());
				} else if (type == Long.class || type == long.class) {
					return Long.valueOf(text.trim());
				} else if (type == Double.class || type == double.class) {
					return Double.valueOf(text.trim());
				}
				return DateFormat.getDateTimeInstance().parse(text.trim());
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}

		/** Whether the value is the one the form had; an empty text equals no text. */
		boolean isSame(Object value) {
			if (type == String.class) {
				return StringUtils.defaultString((String) initial).equals(value);
			}
			return ObjectUtils.equals(initial, value);
		}
	}
}
