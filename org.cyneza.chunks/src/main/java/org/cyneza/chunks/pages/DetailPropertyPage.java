/*
 * Wizard page that lays out a single-column grid, then lets subclasses add titled list sections
 * and a bar with add and remove buttons. createControl must run first, because createChooser and
 * createButtonBar place their widgets in parentComposite. createButtonBar must run before
 * createButtons, which builds inside buttonBar. Selection changes in a chooser and clicks on the
 * two buttons go to protected hooks that are empty here and meant to be overridden.
 */
package org.cyneza.chunks.pages;

import java.util.Collection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Section;
import org.cyneza.controls.chooser.ObjectChooser;
import org.cyneza.form.IForm;

public class DetailPropertyPage<T> extends AttributesWizardPage<T> {

	/**
	 * Родительская панель страницы
	 */
	protected Composite parentComposite;

	/**
	 * Панель кнопок
	 */
	protected Composite buttonBar;

	/**
	 * Кнопка добавить
	 */
	protected Button buttonAdd;

	/**
	 * Кнопка удалить
	 */
	protected Button buttonRemove;
	
	public DetailPropertyPage(String pageName, String title, String description) {
		super(pageName, title, description);
	}

	/**
	 * Replaces the base behaviour: the page control is a bare grid composite with no margins, so
	 * each later section fills the page width edge to edge.
	 */
	@Override
	public void createControl(Composite parent) {
		parentComposite = new Composite(parent, SWT.NONE);
		parentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parentComposite.setLayout(layout);
		setControl(parentComposite);	
	}
	
	/**
	 * Создание списка
	 * @param header
	 * @param klass
	 * @param formClass
	 * @param objectList
	 */
	protected ObjectChooser<T> createChooser(String header, Class<T> klass, Class<? extends IForm<T>> formClass, Collection<T> objectList ) {
		// Each call adds one more section below those already in parentComposite, because its
		// layout has a single column.
		Section section = new Section(parentComposite, Section.TITLE_BAR);		
		section.setText(header);		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		section.setLayout(layout);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		ObjectChooser<T> chooser = new ObjectChooser<T>(section, 4325376, formClass, objectList); 	
		chooser.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));		
		
		section.setClient(chooser.getControl());	
		// Every selection change calls updateButtons, so a subclass can enable or disable add and
		// remove for the selected item.
		chooser.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtons();
			}
		});
		return chooser;
	}

	protected void updateButtons() {
		
	}
	
	/**
	 * Создать панель кнопок
	 * @param align выравнивание панели кнопок
	 * @param columnCount количество столбцов на панели кнопок
	 */
	protected void createButtonBar(int align, int columnCount){
		buttonBar = new Composite(parentComposite, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = columnCount;
		layout.marginHeight = 2;
		layout.marginWidth = 2;
		buttonBar.setLayout(layout);
		// align is passed as GridData style bits, so the caller chooses how the bar is aligned and
		// filled within the page.
		buttonBar.setLayoutData(new GridData(align));
	}
	
	/**
	 * Создать кнопки
	 * @param toolTipAdd
	 * @param addImage
	 * @param toolTipDel
	 * @param delImage
	 */
	protected void createButtons(String toolTipAdd, 
			Image addImage,
			String toolTipDel, 
			Image delImage){
		// Both buttons are parented to buttonBar, so the columnCount given to createButtonBar
		// decides whether they sit side by side (two or more columns) or stack.
		buttonAdd = new Button(buttonBar, SWT.NONE);
		buttonAdd.setImage(addImage);
		buttonAdd.setToolTipText(toolTipAdd);		
		buttonAdd.setLayoutData(new GridData());		
		buttonAdd.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonAddAction();				
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});		
		
		buttonRemove = new Button(buttonBar, SWT.NONE);
		buttonRemove.setImage(delImage);
		buttonRemove.setToolTipText(toolTipDel);		
		buttonRemove.setLayoutData(new GridData());	
		
		buttonRemove.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonRemoveAction();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
	}
	
	/**
	 * Shows a blocking yes/no dialog on the page's shell and returns true only when the user
	 * answers yes.
	 */
	protected boolean openQuestion(String title, String message){
		return MessageDialog.openQuestion(getShell(), title, message);		
	}
	/**
	 * Переопределяемый метод для выполнения операций
	 */
	protected void manageData(){
	}
	protected void buttonAddAction(){
		
	}
	protected void buttonRemoveAction(){
		
	}
}
