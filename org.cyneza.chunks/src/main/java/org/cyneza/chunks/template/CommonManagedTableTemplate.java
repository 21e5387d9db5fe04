/*
 * Builds a form section whose client area holds an object chooser on the left and a vertical
 * column of action buttons on the right, and keeps those buttons in step with the chooser's
 * selection. createMainSection must run first, since it creates the section, the chooser and the
 * button composite that the other methods use. Actions collected through addAction or
 * setActionsList become buttons in buildButtons. Each selection change in the chooser re-checks
 * every action's enablement and then runs the details action if one is set. The refresh and
 * details actions are held apart from the button list and run only through refresh and
 * showDetails.
 */
package org.cyneza.chunks.template;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.cyneza.chunks.actions.BusinessAction;
import org.cyneza.chunks.stairs.JFaceStairs;
import org.cyneza.controls.chooser.ObjectChooser;
import org.cyneza.form.IForm;

/**
 * Implements chooser + buttons right section. This class uses grid manager so no other manager can be used in top-level
 * composite
 */
public class CommonManagedTableTemplate<T> extends JFaceStairs {
	
	/**
	 * Created by createMainSection and null until then, so the paging and listener methods below
	 * throw a NullPointerException if called earlier.
	 */
	public ObjectChooser<T> chooser;
	/**
	 * Body of the scrolled form in the right-hand column; buildButtons adds one push button per
	 * action here.
	 */
	public Composite buttonComposite;
	protected Section mainSection;
	/**
	 * Actions that get a button; adding one creates no button until buildButtons runs.
	 */
	protected ArrayList<BusinessAction> actionsList = new ArrayList<BusinessAction>();
	/**
	 * How many actions at the head of actionsList already have a button.
	 */
	private int buttonsBuilt;
	protected BusinessAction refreshAction;
	protected BusinessAction detailsAction;
	private final int sectionStyle;
	
	public void newPage() {
		chooser.newPage();
	}
	
	public void getFirstPage() {
		chooser.getFirstPage();
	}
	
	public void setPageItemsCount(int itemsCount) {
		this.chooser.setPageItemsCount(itemsCount);
	}
	
	protected ObjectChooser<T> getChooser() {
		return chooser;
	}
	
	/**
	 * Detail view button action
	 */
	protected void showDetails() {
		// Called on every chooser selection change, after the enablement check; does nothing when
		// no details action is set.
		if (detailsAction != null)
			detailsAction.run();
	}
	
	/**
	 * Refresh button action
	 */
	public void refresh() {
		if (refreshAction != null)
			refreshAction.run();
	}
	
	/**
	 * Returns the top-level composite inherited from JFaceStairs, not the section.
	 */
	public Composite getControl() {
		return parentComposite;
	}
	
	public Section getMainSection() {
		return mainSection;
	}
	
	public void setTextClient(String listDescription) {
		mainSection.setText(listDescription);
	}
	
	public CommonManagedTableTemplate(Composite parent) {
		this(parent, Section.TITLE_BAR | Section.DESCRIPTION);
	}
	
	public CommonManagedTableTemplate(Composite parent, int sectionStyle) {
		super(parent, 0, 1);
		this.sectionStyle = sectionStyle;
	}
	
	/**
	 * Creates section with chooser and buttons for details, refresh and so on.
	 * @param sectionText
	 *            - section title
	 * @param sectionDescription
	 *            - description of given data
	 * @param klass
	 *            - class of downloaded data
	 * @param formClass
	 *            - class of detail view form
	 * @param objectList
	 *            initial list of loaded objects
	 */
	public void createMainSection(String sectionText, String sectionDescription, Class<T> klass,
			Class<? extends IForm<T>> formClass, Collection<T> objectList) {
		// Delegates to the full overload with a fixed chooser style.
		createMainSection(655360, sectionText, sectionDescription, klass,
				formClass, objectList);
	}
	
	/**
	 * Creates section with chooser and buttons for details, refresh and so on.
	 * @param style
	 *            style of {@link IChooser} control
	 * @param sectionText
	 *            - section title
	 * @param sectionDescription
	 *            - description of given data
	 * @param klass
	 *            - class of downloaded data
	 * @param formClass
	 *            - class of detail view form
	 * @param objectList
	 *            initial list of loaded objects
	 */
	public void createMainSection(int style, String sectionText, String sectionDescription, Class<T> klass,
			Class<? extends IForm<T>> formClass, Collection<T> objectList) {
		mainSection = (Section) this.createSection(null);
		mainSection.setText(sectionText + "                                                                                     ");
		mainSection.setDescription(sectionDescription);
		mainSection.marginWidth = 10;
		mainSection.marginHeight = 5;
		mainSection.setLayoutData(new GridData(GridData.FILL_BOTH));
		toolkit.createCompositeSeparator(mainSection);
		Composite client = toolkit.createComposite(mainSection, SWT.WRAP);
		GridLayout glayout = new GridLayout();
		// Two columns: the chooser takes the first and fills both ways, and the scrolled button
		// form takes the second and fills only vertically.
		glayout.numColumns = 2;
		glayout.marginWidth = 0;
		glayout.marginHeight = 0;
		client.setLayout(glayout);
		mainSection.setClient(client);
		// The chooser is created before the button form so it takes the first grid cell.
		createChooser(style, klass, formClass, objectList, client);
		{
			final ScrolledForm scrolledForm = toolkit.createScrolledForm(client);
			scrolledForm.setExpandVertical(false);
			buttonComposite = scrolledForm.getBody();
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			buttonComposite.setLayout(layout);
			GridData gd = new GridData(GridData.FILL_VERTICAL);
			scrolledForm.setLayoutData(gd);
			// buildButtons writes into buttonComposite, so it must follow the assignment above.
			buildButtons();
		}
	}
	
	private void createChooser(int style, Class<T> klass, Class<? extends IForm<T>> formClass,
			Collection<T> objectList, Composite client) {
		// The form class and the initial objects are passed straight to the chooser.
		chooser = new ObjectChooser<T>(client, style, formClass, objectList);
		chooser.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Button enablement is brought up to date first, then the details action runs for
				// the new selection.
				updateButtons();
				showDetails();
			}
		});
		chooser.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		chooser.addSelectionChangedListener(listener);
	}
	
	protected void updateButtons() {
		// Each action decides its own enabled state from the chooser's current selection; the
		// buttons follow through the property listener added in buildButtons.
		for (BusinessAction action : actionsList)
			action.checkEnablement(chooser.getSelectionObjects());
	}
	
	public void buildButtons() {
		// Makes a button for each action added since the last call.
		for (final BusinessAction action : actionsList.subList(buttonsBuilt, actionsList.size())) {
			final Button button = toolkit.createButton(buttonComposite, "", SWT.PUSH);
			button.setImage(action.getImageDescriptor().createImage());
			button.setToolTipText(action.getToolTipText());
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					action.run();
				}
			});
			button.setLayoutData(new GridData());
			// Any property change on the action, not only enablement, re-syncs the button's
			// enabled state.
			action.addPropertyChangeListener(new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					button.setEnabled(action.isEnabled());
				}
			});
		}
		buttonsBuilt = actionsList.size();
		buttonComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Sets the starting enablement of the new buttons from the current selection.
		updateButtons();
	}
	
	public void setActionsList(ArrayList<BusinessAction> actionsList) {
		// The given actions are appended to those already present, then buildButtons makes their
		// buttons; buttonComposite must already exist.
		this.actionsList.addAll(actionsList);
		buildButtons();
	}
	
	public BusinessAction addAction(BusinessAction action) {
		// Only appends; the action gets a button when buildButtons next runs.
		actionsList.add(action);
		return action;
	}
	
	public BusinessAction getRefreshAction() {
		return refreshAction;
	}
	
	public void setRefreshAction(BusinessAction refreshAction) {
		// Not put in actionsList, so it gets no button of its own and runs only through refresh.
		this.refreshAction = refreshAction;
	}
	
	public BusinessAction getDetailsAction() {
		return detailsAction;
	}
	
	public void setDetailsAction(BusinessAction detailsAction) {
		this.detailsAction = detailsAction;
	}
}
