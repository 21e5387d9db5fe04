/*
 * Abstract preference page without Default and Apply buttons, showing a load button beside a
 * last-load label, above an area the subclass fills. createContents builds that row, then calls
 * createShowArea and loadLocalData in that order; clicking the button calls loadData. init also
 * calls loadLocalData, so it runs at init and again when the contents are built.
 */
package org.cyneza.chunks.pages;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	
	protected Label lastLoadLabel;
	protected Composite parentComposite;
	protected Button button;
	public static final String  LAST_DOWNLOAD = "last_download";
	/**
	 * Day.month.year, two spaces, then 24-hour hours:minutes.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy  HH:mm");
	
	public AbstractPreferencePage(String title) {
		super(title);
		// Called in the constructor because the choice of buttons must be made before the page's
		// controls are created.
		noDefaultAndApplyButton();
		setDescription("");
	}
	
	protected Control createContents(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parentComposite = new Composite(parent, SWT.NONE);
		parentComposite.setLayout(layout);
		parentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite composite = new Composite(parentComposite, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 2;
		layout.horizontalSpacing = 10;
		layout.marginBottom = 5;
		composite.setLayout(layout);
		
		createLoadButtons(composite);

		createShowArea();
		
		loadLocalData();
		
		return parentComposite;
	}
	protected void createLoadButtons(Composite composite) {
		button = new Button(composite, SWT.NONE);
		button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		button.setText(Messages.AbstractPreferencePage_0);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				loadData();
			}
		});

		lastLoadLabel = new Label(composite, SWT.NONE);
		setLastLoadLabel();
		lastLoadLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
	}
	
	
	
	
	protected abstract void createShowArea();

	protected abstract void loadData();	
	
	protected abstract void loadLocalData();
	
	/**
	 * The key is the concrete class name plus LAST_DOWNLOAD; for example, a page class p.MyPage
	 * gives "p.MyPage.last_download", so each subclass keeps its own value.
	 */
	protected String getPrefName() {
		return this.getClass().getName()
				+ "." + LAST_DOWNLOAD;
	}
	/**
	 * Falls back to a message text when there is no timestamp. The base getLastLoadedData always
	 * returns null, so only an override yields a formatted date.
	 */
	protected String getLastLoaded() {
		String lastLoad = Messages.AbstractPreferencePage_1;
		if (getLastLoadedData() != null) {
			lastLoad = DATE_FORMAT.format(getLastLoadedData());
		}
		return lastLoad;
	}
	protected Date getLastLoadedData () {
		return null;
	}
	protected void setLastLoadLabel() {
		// Three spaces on each side of the message set the text off from the button.
		lastLoadLabel.setText("   "+ Messages.AbstractPreferencePage_2+"   "+getLastLoaded());		
	}

	public void init(IWorkbench workbench) {
		loadLocalData();
	}



}
