/*
 * Shows one data object in a titled form section: a delegate supplies the header and the detail
 * content, and registered business actions become icon buttons in the section's title area.
 * setData stores the object, redraws the section and rechecks every action against it, and each
 * button then follows its action's enabled property through a change listener. buildButtons should
 * be called once after all addAction calls, because buttons are made only for the actions present
 * at that moment.
 */
package org.cyneza.chunks.pages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.cyneza.chunks.actions.BusinessAction;
import org.cyneza.chunks.details.DetailsComposite;
import org.cyneza.chunks.details.IDetailsDelegate;

public class ManagedPropertyPage<T> {

	/**
	 * Appended to every section title, both when the section is created and after each setData.
	 */
	private static final String SPACE = "                                                                                     ";
	protected FormToolkit toolkit;
	protected Composite parentComposite;
	protected Section mainSection;
	private DetailsComposite detailsComposite;
	private IDetailsDelegate<T> detailsDelegate;
	protected  ArrayList<BusinessAction> actionsList = new ArrayList<>();
	protected BusinessAction refreshAction;	

	public ManagedPropertyPage(Composite parent, IDetailsDelegate<T> delegate, String sectionText, String sectionDescription){
		this.toolkit=  new FormToolkit(parent.getDisplay());
		this.detailsDelegate = delegate;
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parentComposite = toolkit.createComposite(parent,  SWT.NONE);	
		parentComposite.setLayout(layout);
		createMainSection(sectionText, sectionDescription);
	}
	/**
	 * The object on display; it is null until setData is first called, and getSelection returns it
	 * as is.
	 */
	private T data;
	
	public void setData(T data){
		this.data = data;
		showData();
		updateButtons();
	}
	
	public void createMainSection(String sectionText, String sectionDescription) {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		mainSection = toolkit.createSection(parentComposite, Section.TITLE_BAR);		
		mainSection.setText(sectionText  + SPACE);
		mainSection.setDescription(sectionDescription);
		mainSection.marginWidth=5;
		mainSection.marginHeight=5;
		mainSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));		
		detailsComposite = new DetailsComposite(mainSection, SWT.NONE);
		detailsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		mainSection.setClient(detailsComposite);
	}
	private void showData() {
		detailsComposite.setDetails(detailsDelegate.getDetails(data));
		mainSection.setText(detailsDelegate.getHeader(data) + SPACE);
	}
	public Control getControl() {
		return parentComposite;
	}
	public void addAction(BusinessAction action) {
		actionsList.add(action);
	}
	public void refresh() {
		// Without a refresh action set, refresh does nothing.
		if (refreshAction != null){
			refreshAction.run();
		}
		
	}
	public void setRefreshAction(BusinessAction refreshAction) {
		this.refreshAction = refreshAction;
	}
	public void buildButtons() {
		Composite buttonComposite = toolkit.createComposite(mainSection);
		// One equal-width column per action keeps all buttons in one row; for example, three
		// actions give a three-column grid.
		buttonComposite.setLayout(new GridLayout(actionsList.size(), true));
		for (final BusinessAction action : actionsList) {
			final Button button = toolkit.createButton(buttonComposite, "", SWT.PUSH);
			button.setImage(action.getImageDescriptor().createImage());
			button.setToolTipText(action.getToolTipText());
			button.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					action.run();
				}
			});
			button.setLayoutData(new GridData());
			// Keeps each button's enabled state in step with its action whenever the action fires
			// a property change, such as after checkEnablement.
			action.addPropertyChangeListener(new IPropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					button.setEnabled(action.isEnabled());
				}
			});
		}
		buttonComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		mainSection.setTextClient(buttonComposite);
		// Runs a first enablement check so the buttons match the current data as soon as they are
		// built.
		updateButtons();
	}
	protected void updateButtons() {
		for (final BusinessAction action : actionsList) {
			// A null object is checked as an empty selection and any other object as a one-element
			// list, so actions always receive a list.
			action.checkEnablement(data == null ? Collections.emptyList() : Arrays.asList(data));
		}
	}
	public T getSelection() {
		return data;
	}

}
