/*
 * Lays out a Details as a two-column grid with one row per property: a name label, then either a
 * wrapping label with the value or a link that runs the property's action. setDetails clears and
 * rebuilds the rows, and format turns a Date into the default locale's date-time text.
 */
package org.cyneza.chunks.details;

import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * Shows a {@link Details} as rows of name and value; each setDetails replaces the rows.
 */
public class DetailsComposite extends Composite {

	public DetailsComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(2, false));
	}

	public void setDetails(Details details) {
		// Disposing the old rows first keeps repeated calls from stacking new rows under old ones.
		for (Control child : getChildren()) {
			child.dispose();
		}
		for (int i = 0; i < details.names.size(); i++) {
			new Label(this, SWT.NONE).setText(ObjectUtils.toString(details.names.get(i)));
			// putProperty fills the three lists of Details in step, so index i names one property
			// across all of them.
			String value = format(details.values.get(i));
			final IAction action = details.actions.get(i);
			Control valueControl;
			if (action != null) {
				Link link = new Link(this, SWT.NONE);
				link.setText("<a>" + value + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
				link.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						action.run();
					}
				});
				valueControl = link;
			} else {
				Label label = new Label(this, SWT.WRAP);
				label.setText(value);
				valueControl = label;
			}
			valueControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		// The children were replaced, so the grid is laid out again down the whole tree.
		layout(true, true);
	}

	private static String format(Object value) {
		if (value instanceof Date) {
			return DateFormat.getDateTimeInstance().format((Date) value);
		}
		return ObjectUtils.toString(value);
	}
}
