/*
 * Base wizard page that lists objects in an ObjectChooser beside a column of Add, Remove and Edit
 * buttons. Subclasses supply the objects through getObjectList and persist edits through
 * saveChanges. The button actions and updateButtons are empty hooks meant to be overridden.
 * manageObject is the shared edit path: it opens an ObjectDialog on a form, and it saves and
 * refreshes only when the dialog returns OK.
 */
package org.cyneza.chunks.pages.table;

import java.util.Collection;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.cyneza.ObjectDialog;
import org.cyneza.chunks.pages.AttributesWizardPage;
import org.cyneza.chunks.pages.Messages;
import org.cyneza.controls.chooser.ObjectChooser;
import org.cyneza.form.IForm;
import org.cyneza.form.IFormRegistry;

/**
 * Generic wizard page for object editing
 * 
 */
public abstract class ManagedTableWizardPage<T> extends AttributesWizardPage<T> {
	
	protected Button addButton;
	protected Button removeButton;
	protected Button editButton;
	
	protected ObjectChooser<T> chooser;
	
	protected Composite buttonComposite;
	
	protected abstract Collection<T> getObjectList();
	
	public ManagedTableWizardPage(String name, String title, String description) {
		super(name, title, description);
	}

	/**
	 * Lays the page out as a two-column grid with zero margins. The chooser fills the left cell,
	 * and the button column sits in the right cell aligned to the top. getObjectList is read only
	 * here, when the chooser is built.
	 */
	protected Composite createContent(Composite parent, Class<T> klass, Class<? extends IForm<T>> formClass) {
		// page container
		Composite client = new Composite(parent, SWT.NONE);

		GridLayout glayout = new GridLayout();
		glayout.numColumns = 2;
		glayout.marginWidth = 0;
		glayout.marginHeight = 0;
		client.setLayout(glayout);
		setControl(client);

		chooser = new ObjectChooser<T>(client, 5242880, formClass, getObjectList());
		// Every selection change re-evaluates the buttons, which lets an overriding updateButtons
		// enable actions according to the current selection.
		chooser.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtons();
			}
		});
		chooser.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

		buttonComposite = new Composite(client, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		buttonComposite.setLayout(layout);
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		buttonComposite.setLayoutData(gd);

		buildButtons();

		updateButtons();

		return client;
	}

	/**
	 * Each button only forwards its click to the matching empty hook. Subclasses therefore change
	 * behaviour by overriding addButtonAction, removeButtonAction or editButtonAction rather than
	 * this method.
	 */
	protected void buildButtons() {
		addButton = new Button(buttonComposite, SWT.PUSH);
		addButton.setText(Messages.ADD);
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addButtonAction();
			}
		});
		addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		removeButton = new Button(buttonComposite, SWT.PUSH);
		removeButton.setText(Messages.REMOVE);
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeButtonAction();
			}
		});
		removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		editButton = new Button(buttonComposite, SWT.PUSH);
		editButton.setText(Messages.EDIT);
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editButtonAction();
			}
		});
		editButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * Nothing is saved unless open returns OK. On OK, saveChanges runs before refresh, so the
	 * refreshed page reflects the saved form.
	 */
	protected void manageObject(IForm<T> form, String title, IFormRegistry formRegistry) {
		ObjectDialog<T> dialog = new ObjectDialog<T>(getShell(), form, title, null, formRegistry);
		if (dialog.open() == Dialog.OK) {
			saveChanges(form);
			refresh();
		}
	}
	
	protected void updateButtons(){
		
	}
	
	protected void editButtonAction() {
		
	}

	protected void removeButtonAction() {
		
	}

	protected void addButtonAction() {
		
	}

	protected abstract void saveChanges(IForm<T> form);

}
