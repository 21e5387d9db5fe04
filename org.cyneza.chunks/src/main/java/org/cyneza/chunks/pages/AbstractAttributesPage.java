/*
 * Abstract form editor page with a two-column form: an info section of bold name/value rows and an
 * actions section of icon, hyperlink and description rows. createFormContent builds the body
 * layout and both sections, then calls the reCreateInfoSectionBody hook. reSetActionSet adds or
 * updates action rows from the actions that EditorActionsHolder returns for getManagedClass().
 * Every live page is kept in the static instanceList so resetInstancesActions can reach it. Rows
 * and action rows register themselves in propertiesList and actionsList from their constructors.
 */
package org.cyneza.chunks.pages;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public abstract class AbstractAttributesPage extends FormPage {

	protected Section actionsSection;
	protected Composite actionsSectionBody;
	
	protected FormToolkit toolkit;
	protected Font boldFont;

	protected Section infoSection;
	protected Composite body;
	protected Composite infoSectionBody;
	protected static int counter = 0;

	protected HashMap<IAction, ActionBundle> actionsList = new HashMap<IAction, ActionBundle>();
	protected ArrayList<PropertyBundle> propertiesList = new ArrayList<PropertyBundle>();
	/**
	 * Static registry shared by all pages: the constructor adds each page, and dispose removes it.
	 */
	public static ArrayList<AbstractAttributesPage>  instanceList = new ArrayList<AbstractAttributesPage>();
	
	public AbstractAttributesPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
		instanceList.add(this);
	}
	
	/**
	 * The toolkit and bold font must be set before the sections are built, because the row
	 * constructors use both.
	 */
	protected void createFormContent(IManagedForm managedForm) {
		toolkit = managedForm.getToolkit();
		getBoldFont(managedForm);
		TableWrapLayout cLayout = new TableWrapLayout();
		// Two equal columns place the info and actions sections side by side.
		cLayout.numColumns = 2;
		cLayout.makeColumnsEqualWidth = true;
		body = managedForm.getForm().getBody();
		body.setLayout(cLayout);

		createInfoSection();

		createActionsSection();
		
		reCreateInfoSectionBody();
	}
	
	protected void getBoldFont(IManagedForm managedForm) {
		Font defaultFont = JFaceResources.getDefaultFont();
		FontData[] data = defaultFont.getFontData();
		for (int i=0; i<data.length; i++) {
			data[i].setStyle(SWT.BOLD);
		}
		boldFont = new Font(managedForm.getForm().getDisplay(), data);		
	}

	protected void createInfoSection() {
		infoSection = toolkit.createSection(body, Section.TITLE_BAR | Section.DESCRIPTION);
		infoSection.setText(Messages.AbstractAttributesPage_GENERAL_INFO);
		infoSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		toolkit.createCompositeSeparator(infoSection);
		
		TableWrapLayout wrpLayout = new TableWrapLayout();
		wrpLayout.numColumns = 1;
		
		infoSectionBody = toolkit.createComposite(infoSection);
		infoSectionBody.setLayout(wrpLayout);
		infoSectionBody.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		
		infoSection.setClient(infoSectionBody);
	}
	

	protected void createActionsSection() {
		actionsSection = toolkit.createSection(body, Section.TITLE_BAR | Section.DESCRIPTION);
		actionsSection.setText(Messages.AbstractAttributesPage_ACTIONS);
		actionsSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		toolkit.createCompositeSeparator(actionsSection);
		
		TableWrapLayout wrpLayout = new TableWrapLayout();
		wrpLayout.numColumns = 1;
		
		actionsSectionBody = toolkit.createComposite(actionsSection);
		actionsSectionBody.setLayout(wrpLayout);
		actionsSectionBody.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		
		actionsSection.setClient(actionsSectionBody);
	}
	
	/**
	 * Updates the value of the first row whose name equals labelText; otherwise it creates a new
	 * row, which adds itself to propertiesList.
	 */
	protected void createLabelPair(String labelText, Object value) {
		int index = getBundleIndex(labelText);
		if (index >= 0) {
			PropertyBundle propertyBundle = propertiesList.get(index);
			propertyBundle.setProperty(value);
		} else new PropertyBundle(infoSectionBody, labelText, value);
	}
	private int getBundleIndex(String labelText) {
		for (int i = 0; i< propertiesList.size(); i++) {
			if (propertiesList.get(i).getName().equals(labelText)) return i;
		}
		return -1;
	}
	
	protected class PropertyBundle {
		private Composite propertyComposite;
		private Label propertyLabel;
		private Label nameLabel;

		/**
		 * Each row gets its own two-column composite inside infoSectionBody, with the name label
		 * on the left and the wrapping bold value label taking the remaining width.
		 */
		public PropertyBundle(
				Composite parent,
				String labelText, Object value) {
			
			propertyComposite = toolkit.createComposite(infoSectionBody);
			TableWrapLayout wrpLayout = new TableWrapLayout();
			wrpLayout.numColumns = 2;
			wrpLayout.horizontalSpacing = 5;
			propertyComposite.setLayout(wrpLayout);
			propertyComposite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
			nameLabel = toolkit.createLabel  (propertyComposite, labelText);
			nameLabel.setLayoutData(new TableWrapData());
			
			propertyLabel = toolkit.createLabel  (propertyComposite, ObjectUtils.toString(value,""), SWT.WRAP);
			propertyLabel.setFont(boldFont);
			propertyLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
			
			propertiesList.add(this);
		}
		
		
		
		public void setProperty(Object labelString) {
			propertyLabel.setText(ObjectUtils.toString(labelString,""));
		}
		public Label getPropertyLabel() {
			return propertyLabel;
		}
		public String getName() {
			return nameLabel.getText();
		}
		public Composite getPropertyComposite() {
			return propertyComposite;
		}
	}
	
	
	/**
	 * Adds a row only once the actions body exists; the row registers itself in actionsList.
	 */
	protected void buildAction(IAction action) {
		if (actionsSectionBody != null) {
			new ActionBundle(actionsSectionBody, action);
		}
	}	

	
	
	/**
	 * One action row: an icon, a hyperlink that runs the action, and a description label. All four
	 * controls, including the row composite, are kept in controlList so setEnabled updates them
	 * together.
	 */
	protected class ActionBundle {
		private Composite actionComposite;
		private Label icon;
		private Hyperlink link;
		private Label label;
		ArrayList<Control> controlList = new ArrayList<Control>();

		public ActionBundle(Composite parent, IAction action) {
			actionComposite = toolkit.createComposite(parent);
			controlList.add(actionComposite);
			TableWrapLayout wrpLayout = new TableWrapLayout();
			wrpLayout.numColumns = 3;
			wrpLayout.horizontalSpacing = 5;
			actionComposite.setLayout(wrpLayout);
			actionComposite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
			
			icon = getManagedForm().getToolkit().createLabel(actionComposite, "");
			controlList.add(icon);
			// If fetching or creating the image throws a RuntimeException, such as when there is
			// no descriptor, the icon falls back to getDefaultImage().
			try {
				icon.setImage(action.getImageDescriptor().createImage());			
			} catch (RuntimeException e) {
				icon.setImage(getDefaultImage());
			}
			icon.setLayoutData(new TableWrapData());

			
			
			link = getManagedForm().getToolkit().createHyperlink(actionComposite, action.getText(), SWT.WRAP);
			controlList.add(link);
			link.addHyperlinkListener(new HyperlinkAdapter(){
				public void linkActivated(HyperlinkEvent e) {
					action.run();
				}
			});

			link.setLayoutData(new TableWrapData());
			
			label = getManagedForm().getToolkit().createLabel(actionComposite, action.getDescription(), SWT.WRAP);
			controlList.add(label);

			label.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
			
			actionsList.put(action, this);
		}

		/**
		 * Disabled rows become inactive, turn gray and hide the icon; enabled rows use the widget
		 * foreground color and show the icon.
		 */
		public void setEnabled(boolean isEnabled) {
			Color foreground = getManagedForm().getForm().getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
			if (!isEnabled) {
				foreground = getManagedForm().getForm().getDisplay().getSystemColor(SWT.COLOR_GRAY);				
			}
			for (Control control : controlList) {
				control.setEnabled(isEnabled);
				control.setForeground(foreground);
			}
			icon.setVisible(isEnabled);			
		}
	}
	/**
	 * Removing the page from instanceList stops resetInstancesActions from reaching a disposed
	 * page.
	 */
	public void dispose() {
		super.dispose();
		instanceList.remove(this);
	}
	
	public void setActionSet() {
		reSetActionSet();
	}

	abstract protected String getManagedClass();
	
	/**
	 * Calls reSetActionSet on each registered page whose equals returns true for managedObject.
	 */
	public static void resetInstancesActions(Object managedObject) {
		for (AbstractAttributesPage page : instanceList) {
			if (page.equals(managedObject)) {
				page.reSetActionSet();
			}
		}		
	}
	
	
	/**
	 * Builds rows for actions not yet shown and updates the enabled state of rows already shown,
	 * using the actions as HashMap keys. Rows whose action is no longer returned stay in place.
	 * Ends with a repaint and reflow.
	 */
	public void reSetActionSet() {
		for (IAction action : EditorActionsHolder.getActions(getManagedClass()).values()) {
			if (!actionsList.containsKey(action)) {
				buildAction(action);
			} else {
				actionsList.get(action).setEnabled(action.isEnabled());
			}
		}
		repaintForm();
	}
	/**
	 * Requires createFormContent to have run, since both bodies are dereferenced. reflow(true)
	 * recomputes the form layout after rows were added.
	 */
	public void repaintForm() {
		infoSectionBody.redraw();
		actionsSectionBody.redraw();
		getManagedForm().reflow(true);
	}
	protected void reCreateInfoSectionBody() {
	}
	
	public abstract void refresh();

}
