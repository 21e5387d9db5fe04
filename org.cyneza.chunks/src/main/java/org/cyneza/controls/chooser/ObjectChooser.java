package org.cyneza.controls.chooser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;
import org.cyneza.PlainForm;
import org.cyneza.form.IForm;

/**
 * A table of objects with one column per {@link org.cyneza.VisualProperty} getter of a form class,
 * sorted by order; each row is read through an instance of that form. The objects can be shown a
 * page at a time. The style given is the caller's; the table itself has borders, full-row
 * multiple selection and scroll bars.
 */
public class ObjectChooser<T> {

	private final TableViewer viewer;
	private final IForm<T> form;
	private List<T> objects = new ArrayList<T>();
	/** Objects on a page; 0 shows them all. */
	private int pageItemsCount;
	private int firstIndex;

	public ObjectChooser(Composite parent, int style, Class<? extends IForm<T>> formClass, Collection<T> objects) {
		try {
			form = formClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(formClass.getName(), e);
		}
		viewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		for (final Method getter : PlainForm.getProperties(formClass)) {
			TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
			column.getColumn().setText(PlainForm.getLabel(getter));
			column.setLabelProvider(new ColumnLabelProvider() {
				@SuppressWarnings("unchecked")
				@Override
				public String getText(Object element) {
					form.setInput((T) element);
					try {
						return PlainForm.format(getter.invoke(form), null);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			});
		}
		setInput(objects);
	}

	public Control getControl() {
		return viewer.getControl();
	}

	public boolean isDisposed() {
		return viewer.getControl().isDisposed();
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		viewer.addSelectionChangedListener(listener);
	}

	public void addDoubleClickListener(IDoubleClickListener listener) {
		viewer.addDoubleClickListener(listener);
	}

	/** The first selected object, or null. */
	@SuppressWarnings("unchecked")
	public T getSelection() {
		return (T) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	@SuppressWarnings("unchecked")
	public Collection<T> getSelectionObjects() {
		return ((IStructuredSelection) viewer.getSelection()).toList();
	}

	/** Shows the objects, from the first page. */
	public void setInput(Collection<T> objects) {
		this.objects = objects == null ? new ArrayList<T>() : new ArrayList<T>(objects);
		getFirstPage();
	}

	public void refresh() {
		viewer.refresh();
	}

	/** Shows the next page, if there is one. */
	public void newPage() {
		if (pageItemsCount > 0 && firstIndex + pageItemsCount < objects.size()) {
			firstIndex += pageItemsCount;
			showPage();
		}
	}

	public void getFirstPage() {
		firstIndex = 0;
		showPage();
	}

	/** Sets how many objects a page shows (0 for all) and shows the first page. */
	public void setPageItemsCount(int itemsCount) {
		pageItemsCount = itemsCount;
		getFirstPage();
	}

	/** How many objects the page on show holds. */
	public int getCountOnPage() {
		return viewer.getTable().getItemCount();
	}

	private void showPage() {
		int end = pageItemsCount > 0 ? Math.min(firstIndex + pageItemsCount, objects.size()) : objects.size();
		viewer.setInput(objects.subList(firstIndex, end));
		for (TableColumn column : viewer.getTable().getColumns()) {
			column.pack();
		}
	}
}
