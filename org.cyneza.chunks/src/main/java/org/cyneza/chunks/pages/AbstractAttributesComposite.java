/*
 * Abstract SWT composite that lays out an info area of name/value rows and, unless suppressed, an
 * area of action rows, with its behaviour chosen by the style bits passed to the constructor. The
 * constructor records the style and, for the TOOLKIT style, adapts itself to a new FormToolkit. It
 * then runs createContent, which builds the bold font, the grid layout, the info section, the
 * actions section with the buildActions hook, and finally the reCreateInfoSectionBody and
 * createViewArea hooks. Rows are added through createLabelPair and createEditPair, which reuse an
 * existing row with the same label or image and change only its value. Each row registers itself
 * in propertiesList, which the name lookups and the body rebuild share.
 */
package org.cyneza.chunks.pages;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public abstract class AbstractAttributesComposite extends Composite {
	
	/**
	 * Static and not final, so a new value applies to every section body laid out afterwards, in
	 * any instance.
	 */
	protected static int TOP_MARGIN = 15;	
	protected static int LEFT_RIGHT_MARGIN = 15;
	
	/**
	 * Flag bits tested against the constructor's style and combinable; for example TOOLKIT |
	 * HORIZONTAL = 0x06 gives toolkit sections in two equal-width columns, with actions built.
	 */
	public static final int TOOLKIT        = 0x02;
	public static final int HORIZONTAL     = 0x04;
	public static final int NO_ACTIONS     = 0x08;
	
	protected Section actionsSection;
	protected Composite actionsSectionBody;
	
	protected FormToolkit toolkit;
	protected Font boldFont;

	protected Section infoSection;
	protected Composite infoSectionBody;

	/**
	 * Action rows keyed by the action itself, so building the same action again replaces its map
	 * entry; the map is cleared when the actions body is rebuilt.
	 */
	protected HashMap<IAction, ActionBundle> actionsList = new HashMap<IAction, ActionBundle>();
	/**
	 * Rows in insertion order; the bundle constructors add themselves here, and lookups by label
	 * or image return the first match.
	 */
	protected ArrayList<AbstractPropertyBundle> propertiesList = new ArrayList<AbstractPropertyBundle>();
	protected final int style;
	
	public AbstractAttributesComposite(Composite parent, int style) {
		super(parent, style);
		this.style = style;
		// Set before any child exists, so every child created below inherits this composite's
		// background.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		// The toolkit is created only for the TOOLKIT style; otherwise it stays null, no sections
		// are made, and the bodies become direct children of this composite.
		if ((style & TOOLKIT) != 0) {
			toolkit = new FormToolkit(parent.getDisplay());
			toolkit.adapt(this);
		}
		// Runs inside the constructor, so subclass overrides of the hooks execute before the
		// subclass's own field initialisers have run.
		createContent(parent);
	}
	
	/**
	 * Order matters: the bold font must exist before any row is created, the info section comes
	 * first so it takes the first grid cell, and the hooks run last when both bodies exist. Any
	 * exception is printed and the remaining steps are skipped, leaving the composite partly
	 * built.
	 */
	protected void createContent(Composite parent) {
		try {
			getBoldFont(parent);
			GridLayout layout = new GridLayout();
	
			// Without HORIZONTAL the GridLayout default of one column stacks the sections
			// vertically.
			if ((style & HORIZONTAL) != 0) {
				layout.numColumns = 2;
				layout.makeColumnsEqualWidth = true;
			} 

			setLayout(layout);

			createInfoSection();

			if ((style & NO_ACTIONS) == 0) {
				createActionsSection();
				buildActions();
			}

			reCreateInfoSectionBody();
			
			createViewArea();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the default font's data, makes each entry bold and creates a new Font on the parent's
	 * display; every read-only value label uses it.
	 */
	protected void getBoldFont(Composite parent) {
		Font defaultFont = JFaceResources.getDefaultFont();
		FontData[] data = defaultFont.getFontData();
		for (int i=0; i<data.length; i++) {
			data[i].setStyle(SWT.BOLD);
		}
		boldFont = new Font(parent.getDisplay(), data);		
	}

	protected void createInfoSection() {
		if ((style & TOOLKIT) != 0) {
			infoSection = toolkit.createSection(this, Section.TITLE_BAR | Section.DESCRIPTION);
			infoSection.setText(Messages.AbstractAttributesPage_GENERAL_INFO);
			infoSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			toolkit.createCompositeSeparator(infoSection);
		}	
		createInfoSectionBody();
	}
	/**
	 * Can be called again to rebuild: an existing body is first emptied of its rows and disposed,
	 * then a fresh body becomes the section client in toolkit style, or a direct child otherwise.
	 */
	protected void createInfoSectionBody() {
		if (infoSectionBody != null) {
			clearPropertiesList();
			infoSectionBody.dispose();
		}
		if ((style & TOOLKIT) != 0) {
			infoSectionBody = toolkit.createComposite(infoSection);
			infoSection.setClient(infoSectionBody);
		} else {
			infoSectionBody = new Composite(this, SWT.NONE);
		}

		// Two columns, so each name label sits beside its value control on one line.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = LEFT_RIGHT_MARGIN;
		layout.verticalSpacing = 15;
		layout.marginLeft = LEFT_RIGHT_MARGIN;
		layout.marginRight = LEFT_RIGHT_MARGIN;
		layout.marginTop = TOP_MARGIN;
				
		infoSectionBody.setLayout(layout);
		infoSectionBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	/**
	 * Does nothing when no toolkit section exists.
	 */
	protected void setinfoSectionDescription(String description) { 
		if (infoSection != null)
			infoSection.setDescription(description);
	}
	protected void createViewArea() {
		// Hook for views create section with info
	}
	

	protected void createActionsSection() {
		if ((style & TOOLKIT) != 0) {
			actionsSection = toolkit.createSection(this, Section.TITLE_BAR | Section.DESCRIPTION);
			actionsSection.setText(Messages.AbstractAttributesPage_ACTIONS);
			actionsSection.setLayoutData(new GridData(GridData.FILL_BOTH));
			toolkit.createCompositeSeparator(actionsSection);
		}	
		createActionsSectionBody();
	}
	/**
	 * Follows the same rebuild rule as the info body, but keeps the GridLayout default of one
	 * column so action rows stack, and fills in both directions.
	 */
	protected void createActionsSectionBody() {
		if (actionsSectionBody != null) {
			clearActionsList();
			actionsSectionBody.dispose();
		}
		if ((style & TOOLKIT) != 0) {
			actionsSectionBody = toolkit.createComposite(actionsSection);
			actionsSection.setClient(actionsSectionBody);
		} else {
			actionsSectionBody = new Composite(this, SWT.NONE);
		}

		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 5;
		layout.marginLeft = LEFT_RIGHT_MARGIN;
		layout.marginRight = LEFT_RIGHT_MARGIN;
		layout.marginTop = TOP_MARGIN;
		
		actionsSectionBody.setLayout(layout);
		actionsSectionBody.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	
	/**
	 * Updates the row whose name equals labelText, or else creates a new row with the image and
	 * text in the info body. A matching row must be a PropertyBundle for the cast to succeed.
	 */
	protected void createLabelPair(Image image, String labelText, Object value) {
		int index = getBundleIndex(labelText);
		if (index >= 0) {
			PropertyBundle propertyBundle = (PropertyBundle) propertiesList.get(index);
			propertyBundle.setProperty(value);
		} else {
			new PropertyBundle(infoSectionBody, image, labelText, value);
		}
	}
	protected void createLabelPair(String labelText, Object value) {
		int index = getBundleIndex(labelText);
		if (index >= 0) {
			PropertyBundle propertyBundle = (PropertyBundle) propertiesList.get(index);
			propertyBundle.setProperty(value);
		} else {
			new PropertyBundle(infoSectionBody, labelText, value);
		}
	}
	/**
	 * Matches rows by image alone; image-only rows are created with an empty name, so the image is
	 * what tells them apart.
	 */
	protected void createLabelPair(Image image, Object value) {
		int index = getBundleIndex(image);
		if (index >= 0) {
			PropertyBundle propertyBundle = (PropertyBundle) propertiesList.get(index);
			propertyBundle.setProperty(value);
		} else {
			new PropertyBundle(infoSectionBody, image, value);
		}
	}

	
	
	
	/**
	 * Returns the index of the first row whose name label carries an image equal to the given one,
	 * or -1 if there is none.
	 */
	private int getBundleIndex(Image image) {
		for (int i = 0; i< propertiesList.size(); i++) {
			// bundles created from text only have no image
			Image bundleImage = propertiesList.get(i).getNameLabel().getImage();
			if (bundleImage != null && bundleImage.equals(image)) return i;
		}
		return -1;
	}
	
	/**
	 * Disposes each row through its own dispose method, then empties the list so later lookups
	 * start fresh.
	 */
	private void clearPropertiesList () {
		for (AbstractPropertyBundle bundle : propertiesList) {
			bundle.dispose();
		}
		propertiesList.clear();		
	}
	/**
	 * Disposes each action row's composite, then empties the map.
	 */
	private void clearActionsList () {
		for (ActionBundle bundle : actionsList.values()) {
			bundle.getActionComposite().dispose();
		}
		actionsList.clear();
		
	}
	
	
	/**
	 * Returns the existing row for labelText with its value replaced, or a new Text-based row
	 * created with the given SWT style. The style is used only at creation, so a later call cannot
	 * change it.
	 */
	protected PropertyEditBundle createEditPair(String labelText, Object value, int style) {
		int index = getBundleIndex(labelText);
		PropertyEditBundle propertyBundle = null;
		if (index >=0) {
			propertyBundle = (PropertyEditBundle) propertiesList.get(index);
			propertyBundle.setProperty(value);
		} else {
			propertyBundle = new PropertyEditBundle(infoSectionBody, labelText, value, style);
		}
		return propertyBundle;
	}	
	/**
	 * Linear, case-sensitive search by exact label text that returns -1 when nothing matches.
	 * Image-only rows have an empty name, so they match the empty string.
	 */
	private int getBundleIndex(String labelText) {
		for (int i = 0; i< propertiesList.size(); i++) {
			if (propertiesList.get(i).getName().equals(labelText)) return i;
		}
		return -1;
	}
	/**
	 * The name must belong to an existing row: for an unknown name the index is -1, and the list
	 * lookup throws IndexOutOfBoundsException.
	 */
	public String getProperty(String propertyName) {
		return propertiesList.get(getBundleIndex(propertyName)).getProperty();
	}
	/**
	 * Same precondition as getProperty. The value goes through the bundle's own setProperty, so
	 * both plain rows and edit rows accept it.
	 */
	public void setProperty(String propertyName, String propertyValue) {
		AbstractPropertyBundle propertyBundle = propertiesList.get(getBundleIndex(propertyName));
		propertyBundle.setProperty(propertyValue);
	}

	
	
	/**
	 * Base for one row: a right-aligned name label placed directly in the parent grid. The
	 * subclass adds the value control to the same parent, so the pair fills both columns.
	 * Construction registers the row in propertiesList.
	 */
	protected abstract class AbstractPropertyBundle {
		protected Composite propertyComposite;
		protected Label nameLabel;

		public AbstractPropertyBundle(Composite parent, String labelText) {
			propertyComposite = parent;
			nameLabel = new Label (propertyComposite, SWT.RIGHT);
			nameLabel.setText(labelText);
			GridData layoutData = new GridData();
			nameLabel.setLayoutData(layoutData);

			propertiesList.add(this);
		}
		
		public void dispose() {
			propertyComposite.dispose();
		}
		public abstract void setProperty(Object object);
		public abstract String getProperty();

		public String getName() {
			return nameLabel.getText();
		}
		public Composite getPropertyComposite() {
			return propertyComposite;
		}
		public Label getNameLabel() {
			return nameLabel;
		}
	}
	
	/**
	 * Read-only row whose value appears in a wrapping label in the bold font.
	 */
	protected class PropertyBundle extends AbstractPropertyBundle {

		private Label propertyLabel;

		public PropertyBundle(
				Composite parent,
				Image image, String labelText, Object value) {

			super(parent, labelText);
			// Rows built without an image keep an image-less name label, which
			// getBundleIndex(Image) skips.
			if (image != null) nameLabel.setImage(image);
			propertyLabel = new Label(propertyComposite, SWT.WRAP);
			// ObjectUtils.toString maps null to the empty string and otherwise uses the value's
			// toString().
			propertyLabel.setText(ObjectUtils.toString(value,""));	
			propertyLabel.setFont(boldFont);
			GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
			propertyLabel.setLayoutData(layoutData);
		}
		public PropertyBundle(
				Composite parent,
				String labelText, Object value) {
			this(parent, null, labelText, value);
		}
		public PropertyBundle(
				Composite parent,
				Image image, Object value) {
			this(parent, image, "", value);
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
		public String getProperty() {
			return propertyLabel.getText();
		}
	}
	/**
	 * Editable row whose value lives in a Text created with the caller's style bits.
	 */
	protected class PropertyEditBundle extends AbstractPropertyBundle {

		private Text propertyText;

		public PropertyEditBundle(
				Composite parent,
				String labelText, Object value, int style) {
			
			super(parent, labelText);
			propertyText = new Text(propertyComposite,style);
			propertyText.setText(ObjectUtils.toString(value,""));
			GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
			propertyText.setLayoutData(layoutData);
			propertyText.setBackgroundImage(null);

		}
		
		public void setProperty(Object string) {
			propertyText.setText(ObjectUtils.toString(string,""));
		}
		public String getName() {
			return nameLabel.getText();
		}
		public Composite getPropertyComposite() {
			return propertyComposite;
		}
		public String getProperty() {
			return propertyText.getText();
		}
		public Text getPropertyText() {
			return propertyText;
		}
	}

	
	
	/**
	 * The two-argument form adds to the actions body only when that body exists, so with
	 * NO_ACTIONS the call does nothing.
	 */
	protected void buildAction(IAction action) {
		buildAction( action, null);
	}
	protected void buildAction(IAction action, Image hardcodedImage) {
		if (actionsSectionBody != null) {
			buildAction(actionsSectionBody, action, hardcodedImage);
		}
	}
	/**
	 * Creates the action row in the given parent, stretches it horizontally, copies the action's
	 * current enabled state onto it and records it in actionsList.
	 */
	protected void buildAction(Composite parent, IAction action, Image hardcodedImage) {
		ActionBundle actionBundle = new ActionBundle(toolkit, parent, action, hardcodedImage);
		actionBundle.getActionComposite().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		actionBundle.setEnabled(action.isEnabled());
		actionsList.put(action, actionBundle);
	}	
	
	/**
	 * Shared workbench image for a default view, for use as a fallback icon.
	 */
	protected Image getDefaultImage() {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEF_VIEW);
	}
	

	public void reSetActionSet() {
	}
	
	
	public void dispose() {
		super.dispose();
	}
	
	// hook for set action for page creation
	protected void buildActions() {
	}
	/**
	 * Redraws each body that exists, then this composite.
	 */
	public void repaintForm() {
		if (infoSectionBody != null) infoSectionBody.redraw();
		if (actionsSectionBody != null) actionsSectionBody.redraw();
		this.redraw();
	}

	protected void reCreateInfoSectionBody() {
	}
	
	public void refresh() {
	
	}
}
