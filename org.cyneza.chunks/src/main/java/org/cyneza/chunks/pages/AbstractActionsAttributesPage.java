/*
 * Builds a two-column form page with a general-info section of labelled values on the left and a
 * list of clickable actions on the right. createFormContent takes the toolkit, makes a bold font,
 * creates both sections, then calls the reCreateInfoSectionBody and buildActions hooks, which
 * subclasses fill through createLabelPair and buildAction. Each PropertyBundle and ActionBundle
 * adds itself to propertiesList or actionsList as it is built. That lets createLabelPair update an
 * existing row found by its label text instead of adding a second one. The toolkit, bold font and
 * section bodies must exist before any bundle is created.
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

public abstract class AbstractActionsAttributesPage extends FormPage {
  protected Section actionsSection;

  protected Composite actionsSectionBody;
  protected FormToolkit toolkit;
  protected Font boldFont;
  protected Section infoSection;
  protected Composite body;
  protected Composite infoSectionBody;
  /**
   * Maps each action to the bundle showing it and is filled by the ActionBundle constructor;
   * building a second bundle for the same action replaces the map entry but leaves the first
   * bundle's widgets in place.
   */
  protected HashMap<IAction,AbstractActionsAttributesPage.ActionBundle> actionsList = new HashMap();
  /**
   * Rows in creation order, filled by the PropertyBundle constructor and searched linearly by
   * label text in getBundleIndex.
   */
  protected ArrayList<AbstractActionsAttributesPage.PropertyBundle> propertiesList = new ArrayList();

  public AbstractActionsAttributesPage(FormEditor editor, String id, String title)
  {
    super(editor, id, title);
  }

  /**
   * The toolkit and bold font are set first because both bundle types read them, and both sections
   * come before the hooks because the hooks add widgets to the section bodies.
   */
  protected void createFormContent(IManagedForm managedForm) {
    this.toolkit = managedForm.getToolkit();
    getBoldFont(managedForm);
    TableWrapLayout cLayout = new TableWrapLayout();
    // Two equal-width columns: the info section is created first so it takes the left column, and
    // the actions section takes the right.
    cLayout.numColumns = 2;
    cLayout.makeColumnsEqualWidth = true;
    this.body = managedForm.getForm().getBody();
    this.body.setLayout(cLayout);
    createInfoSection();
    createActionsSection();
    reCreateInfoSectionBody();
    buildActions();
  }

  /**
   * Sets the bold style on every FontData entry of the default font and builds a new Font on the
   * form's display, then stores it in boldFont for the value labels of PropertyBundle; nothing is
   * returned despite the name.
   */
  protected void getBoldFont(IManagedForm managedForm) {
    Font defaultFont = JFaceResources.getDefaultFont();
    FontData[] data = defaultFont.getFontData();
    for (int i = 0; i < data.length; i++) {
      data[i].setStyle(SWT.BOLD);
    }
    this.boldFont = new Font(managedForm.getForm().getDisplay(), data);
  }

  protected void createInfoSection() {
    this.infoSection = this.toolkit.createSection(this.body, Section.TITLE_BAR | Section.DESCRIPTION);
    this.infoSection.setText(Messages.AbstractAttributesPage_GENERAL_INFO);
    this.infoSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
    this.toolkit.createCompositeSeparator(this.infoSection);
    TableWrapLayout wrpLayout = new TableWrapLayout();
    wrpLayout.numColumns = 1;
    this.infoSectionBody = this.toolkit.createComposite(this.infoSection);
    this.infoSectionBody.setLayout(wrpLayout);
    this.infoSectionBody.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
    this.infoSection.setClient(this.infoSectionBody);
  }

  protected void createActionsSection() {
    this.actionsSection = this.toolkit.createSection(this.body, Section.TITLE_BAR | Section.DESCRIPTION);
    this.actionsSection.setText(Messages.AbstractAttributesPage_ACTIONS);
    this.actionsSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
    this.toolkit.createCompositeSeparator(this.actionsSection);
    TableWrapLayout wrpLayout = new TableWrapLayout();
    wrpLayout.numColumns = 1;
    this.actionsSectionBody = this.toolkit.createComposite(this.actionsSection);
    this.actionsSectionBody.setLayout(wrpLayout);
    this.actionsSectionBody.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
    this.actionsSection.setClient(this.actionsSectionBody);
  }

  /**
   * Updates the row with this label text if one exists, otherwise creates a row, which registers
   * itself in propertiesList; for example ("Name", "a") then ("Name", "b") leaves one row showing
   * b, and a null value shows as an empty string.
   */
  protected void createLabelPair(String labelText, Object value) {
    int index = getBundleIndex(labelText);
    if (index >= 0) {
      AbstractActionsAttributesPage.PropertyBundle propertyBundle = 
        this.propertiesList.get(index);
      propertyBundle.setProperty(value);
    } else {
      new AbstractActionsAttributesPage.PropertyBundle(this.infoSectionBody, labelText, value);
    }
  }

  /**
   * Returns the position of the first row whose name label text equals labelText, or -1 when none
   * matches or the list is empty.
   */
  private int getBundleIndex(String labelText) {
    for (int index = 0; index < this.propertiesList.size(); index++) {
      if (this.propertiesList.get(index).getName().equals(labelText)) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Does nothing here.
   */
  public void reSetActionSet() {
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  protected abstract void buildActions();

  /**
   * Does nothing when the actions body does not exist yet, that is before createFormContent; the
   * enabled state is copied from the action only once here, with no listener, so later changes
   * need setEnabled on the bundle from actionsList.
   */
  protected void buildAction(IAction action)
  {
    if (this.actionsSectionBody != null) {
      new AbstractActionsAttributesPage.ActionBundle(this.actionsSectionBody, action).setEnabled(action.isEnabled());
    }
  }

  public abstract void refresh();

  /**
   * One action row: icon, hyperlink text and wrapped description in a three-column composite,
   * registered in the outer actionsList under its action.
   */
  protected class ActionBundle
  {
    private Composite actionComposite;
    private Label icon;
    private Hyperlink link;
    private Label label;
    /**
     * Holds the composite and all three child controls so setEnabled can switch them together.
     */
    ArrayList<Control> controlList = new ArrayList();
    private final IAction action;

    public ActionBundle(Composite parent, IAction action)
    {
      this.action = action;
      this.actionComposite = AbstractActionsAttributesPage.this.toolkit.createComposite(parent);
      this.controlList.add(this.actionComposite);
      TableWrapLayout wrpLayout = new TableWrapLayout();
      wrpLayout.numColumns = 3;
      wrpLayout.horizontalSpacing = 5;
      this.actionComposite.setLayout(wrpLayout);
      this.actionComposite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));

      this.icon = AbstractActionsAttributesPage.this.getManagedForm().getToolkit()
        .createLabel(this.actionComposite, "");
      this.controlList.add(this.icon);
      // An action without an image descriptor makes this call throw a NullPointerException, which
      // is caught so the page's default image is shown instead.
      try
      {
        this.icon.setImage(action.getImageDescriptor().createImage());
      } catch (RuntimeException e) {
        this.icon.setImage(AbstractActionsAttributesPage.this.getDefaultImage());
      }
      TableWrapData layoutData = new TableWrapData();

      this.icon.setLayoutData(layoutData);

      this.link = AbstractActionsAttributesPage.this.getManagedForm().getToolkit().createHyperlink(this.actionComposite, 
        action.getText(), SWT.WRAP);
      this.controlList.add(this.link);
      // Activating the link runs the action directly on the UI thread.
      this.link.addHyperlinkListener(new HyperlinkAdapter() {
        public void linkActivated(HyperlinkEvent e) {
          action.run();
        }
      });

      layoutData = new TableWrapData();

      this.link.setLayoutData(layoutData);

      this.label = AbstractActionsAttributesPage.this.getManagedForm().getToolkit().createLabel(this.actionComposite, 
        action.getDescription(), SWT.WRAP);
      this.controlList.add(this.label);
      layoutData = new TableWrapData(TableWrapData.FILL_GRAB);

      this.label.setLayoutData(layoutData);
      AbstractActionsAttributesPage.this.actionsList.put(action, this);
    }

    /**
     * Enabled uses the system widget foreground with the icon shown; disabled uses gray, hides the
     * icon, and disables the composite and all three child controls.
     */
    public void setEnabled(boolean isEnabled)
    {
      Color foreground = AbstractActionsAttributesPage.this.getManagedForm().getForm().getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
      if (!isEnabled)
      {
        foreground = 
          AbstractActionsAttributesPage.this.getManagedForm().getForm().getDisplay().getSystemColor(SWT.COLOR_GRAY);
      }
      for (Control control : this.controlList) {
        control.setEnabled(isEnabled);
        control.setForeground(foreground);
      }
      this.icon.setVisible(isEnabled);
    }

    public IAction getAction() {
      return this.action;
    }
  }

  /**
   * Redraws both section bodies, then reflow(true) recomputes the form layout so changed text
   * lengths are laid out again.
   */
  public void repaintForm() {
    this.infoSectionBody.redraw();
    this.actionsSectionBody.redraw();
    getManagedForm().reflow(true);
  }

  /**
   * One property row: a plain name label and a bold, wrapping value label in a two-column
   * composite placed in the page's infoSectionBody.
   */
  protected class PropertyBundle {
    private Composite propertyComposite;
    private Label propertyLabel;
    private Label nameLabel;

    public PropertyBundle(Composite parent, String labelText, Object value) {
      this.propertyComposite = AbstractActionsAttributesPage.this.toolkit.createComposite(
        AbstractActionsAttributesPage.this.infoSectionBody);
      TableWrapLayout wrpLayout = new TableWrapLayout();
      wrpLayout.numColumns = 2;
      wrpLayout.horizontalSpacing = 5;
      this.propertyComposite.setLayout(wrpLayout);
      this.propertyComposite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));

      this.nameLabel = AbstractActionsAttributesPage.this.toolkit.createLabel(this.propertyComposite, labelText);
      TableWrapData data = new TableWrapData();

      this.nameLabel.setLayoutData(data);

      this.propertyLabel = AbstractActionsAttributesPage.this.toolkit.createLabel(this.propertyComposite, 
        ObjectUtils.toString(value, ""), SWT.WRAP);

      this.propertyLabel.setFont(AbstractActionsAttributesPage.this.boldFont);
      data = new TableWrapData(TableWrapData.FILL_GRAB);

      this.propertyLabel.setLayoutData(data);

      AbstractActionsAttributesPage.this.propertiesList.add(this);
    }

    public void setProperty(Object value) {
      this.propertyLabel.setText(ObjectUtils.toString(value, ""));
    }

    public Label getPropertyLabel() {
      return this.propertyLabel;
    }

    /**
     * The name is read back from the label widget and serves as the row key for getBundleIndex.
     */
    public String getName() {
      return this.nameLabel.getText();
    }

    public Composite getPropertyComposite() {
      return this.propertyComposite;
    }
  }

  /**
   * Empty here; createFormContent calls it after both sections exist, so an override can add rows
   * with createLabelPair.
   */
  protected void reCreateInfoSectionBody()
  {
  }
}
