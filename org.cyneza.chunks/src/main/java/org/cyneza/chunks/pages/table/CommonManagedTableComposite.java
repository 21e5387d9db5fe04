/*
 * Wraps an ObjectChooser in an actions composite so that a collection of objects can be listed,
 * selected and acted on. createMainSection is the entry point: it records the form class, builds
 * the controls and then builds the buttons. createContentView creates the chooser and connects its
 * selection to updateButtons and showDetails, and its double-click to the doubleClickItem hook.
 * The remaining public methods forward paging and selection calls to the chooser, so
 * createContentView must have run before they are called.
 */
package org.cyneza.chunks.pages.table;

import java.util.Collection;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.cyneza.chunks.pages.AbstractActionsComposite;
import org.cyneza.controls.chooser.ObjectChooser;
import org.cyneza.form.IForm;

/**
 * Common class for creating object chooser view compositions
 * 
 */
public class CommonManagedTableComposite<T> extends AbstractActionsComposite<T> {

	/**
	 * Null until createContentView runs, and every delegating method below dereferences it.
	 */
	public ObjectChooser<T> chooser;

	private Class<? extends IForm<T>> formClass;

	public CommonManagedTableComposite(Composite parent, int style) {
		super(parent, style);
	}

	public CommonManagedTableComposite(Composite parent) {
		super(parent);
	}

	protected void addActions() {
	}

	public void createMainSection(String sectionText, String sectionDescription, Class<T> klass,
			Class<? extends IForm<T>> formClass, Collection<T> objectList) {

		// Stored before the controls are built because createContentView passes it to the chooser
		// as the form class.
		this.formClass = formClass;
		createControls(sectionText, sectionDescription, objectList);
		buildButtons();
	}

	protected void createContentView(Collection<T> objectList, Composite client) {

		chooser = new ObjectChooser<T>(client, style, formClass, objectList);

		chooser.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtons();
				showDetails();
			}
		});

		chooser.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doubleClickItem();
			}
		});

		chooser.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

	}

	/**
	 * No-op hook for subclasses, called on each double-click in the chooser.
	 */
	protected void doubleClickItem() {
	}

	protected Collection<T> getSelected() {
		return chooser.getSelectionObjects();
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		chooser.addSelectionChangedListener(listener);
	}

	public void newPage() {
		chooser.newPage();
	}

	public void getFirstPage() {
		chooser.getFirstPage();
	}

	public void setPageItemsCount(int itemsCount) {
		chooser.setPageItemsCount(itemsCount);
	}

	public int getCountOnPage() {
		return chooser.getCountOnPage();
	}

	protected ObjectChooser<T> getChooser() {
		return chooser;
	}
}
