/*
 * Wraps a form section that holds a content view and a set of push buttons, one per
 * BusinessAction, which run their action when pressed. createControls builds the section and its
 * client, calls the addActions and createContentView hooks, then makes the button container.
 * buildButtons creates buttons only for actions added since its last call, tracked by
 * buttonsBuilt. The BUTTONS_HORIZONTAL bit in style puts the buttons in the section's title bar
 * instead of a scrolled column beside the content. Each button follows its action's enablement
 * through a property change listener, and updateButtons asks every action to recheck against
 * getSelected().
 */
package org.cyneza.chunks.pages;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.cyneza.chunks.actions.BusinessAction;

public abstract class AbstractActionsComposite<T>
{
  protected Composite buttonComposite;
  protected FormToolkit toolkit;
  protected Composite parentComposite;
  protected Section mainSection;
  protected ArrayList<BusinessAction> actionsList = new ArrayList<BusinessAction>();
  /**
   * Number of actions that already have buttons; buildButtons starts from this index so repeated
   * calls do not duplicate buttons.
   */
  private int buttonsBuilt;
  protected BusinessAction refreshAction;
  protected BusinessAction detailsAction;
  /**
   * Passed unchanged to createSection and also tested for the BUTTONS_HORIZONTAL bit.
   */
  protected final int style;
  protected Composite sectionClient;
  protected ScrolledForm scrolledForm;
  public static final int BUTTONS_HORIZONTAL = 1;
  protected Shell shell;

  public AbstractActionsComposite(Composite parent) {
    this(parent, Section.TITLE_BAR | Section.DESCRIPTION);
  }

  protected abstract Collection<T> getSelected();

  /**
   * Creates its own FormToolkit on the parent's display and a wrapping composite with a
   * zero-margin single-column grid; the section itself is built later by createControls.
   */
  public AbstractActionsComposite(Composite parent, int style) {
    this.style = style;
    shell = parent.getShell();
    this.toolkit = new FormToolkit(parent.getDisplay());
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    this.parentComposite = this.toolkit.createComposite(parent, 16);
    this.parentComposite.setLayout(layout);
  }

  public void createControls(String sectionText, String sectionDescription)
  {
    createControls(sectionText, sectionDescription, new ArrayList());
  }

  /**
   * addActions runs before createButtonsComposite so the horizontal grid gets its column count
   * from the filled actionsList, and createContentView runs first so the content takes the first
   * grid cell with the vertical button column beside it; buttons are not created here but by
   * buildButtons.
   */
  public void createControls(String sectionText, String sectionDescription, Collection<T> objectList)
  {
    this.mainSection = this.toolkit.createSection(this.parentComposite, this.style);

    this.mainSection.setText(sectionText + "                                                                                     ");
    this.mainSection.setDescription(sectionDescription + "                                                                                     ");
    this.mainSection.marginWidth = 5;
    this.mainSection.marginHeight = 5;
    this.mainSection.setLayoutData(new GridData(GridData.FILL_BOTH));

    this.toolkit.createCompositeSeparator(this.mainSection);
    this.sectionClient = this.toolkit.createComposite(this.mainSection, SWT.WRAP);
    GridLayout glayout = new GridLayout();
    glayout.marginWidth = 0;
    glayout.marginHeight = 0;
    glayout.horizontalSpacing = 0;
    glayout.verticalSpacing = 0;
    // With horizontal buttons the title bar holds them, so the client needs one column for the
    // content; otherwise the content and the button column sit side by side in two.
    if ((this.style & BUTTONS_HORIZONTAL) != 0)
      glayout.numColumns = 1;
    else {
      glayout.numColumns = 2;
    }
    this.sectionClient.setLayout(glayout);
    this.mainSection.setClient(this.sectionClient);
    addActions();
    createContentView(objectList, this.sectionClient);
    createButtonsComposite();
  }

  /**
   * Horizontal: a composite set as the section's text client with one equal-width column per
   * action. Vertical: a scrolled form inside sectionClient whose body uses a default one-column
   * grid so buttons stack.
   */
  protected void createButtonsComposite()
  {
    if ((this.style & BUTTONS_HORIZONTAL) != 0) {
      this.buttonComposite = this.toolkit.createComposite(this.mainSection);
      this.buttonComposite.setLayout(new GridLayout(this.actionsList.size(), true));
      this.mainSection.setTextClient(this.buttonComposite);
    } else {
      this.scrolledForm = this.toolkit.createScrolledForm(this.sectionClient);
      this.scrolledForm.setExpandVertical(false);
      this.buttonComposite = this.scrolledForm.getBody();
      this.buttonComposite.setLayout(new GridLayout());
      this.scrolledForm.setLayoutData(new GridData(1040));
    }
  }

  /**
   * Each action rechecks its enablement against the current selection; the listeners added in
   * buildButtons carry the result to the buttons.
   */
  protected void updateButtons() {
    for (BusinessAction action : this.actionsList) {
      action.checkEnablement(getSelected());
    }
  }

  protected abstract void createContentView(Collection<T> objectList, Composite client);

  protected abstract void addActions();

  public abstract void addSelectionChangedListener(ISelectionChangedListener listener);

  /**
   * Example: with 3 buttons built and 2 actions added through addAction, the next call builds
   * buttons for indexes 3 and 4, resets a horizontal grid to 5 columns and sets buttonsBuilt to 5.
   * Before createControls there is no button composite, so it only prints a message and leaves
   * buttonsBuilt unchanged, letting a later call build every button.
   */
  public void buildButtons()
  {
    if (this.buttonComposite != null) {
      if ((this.style & BUTTONS_HORIZONTAL) != 0) {
        this.buttonComposite.setLayout(new GridLayout(this.actionsList.size(), true));
      }
      for (final BusinessAction action : this.actionsList.subList(this.buttonsBuilt, this.actionsList.size()))
      {
        final Button button = this.toolkit.createButton(this.buttonComposite, "", SWT.PUSH);
        button.setImage(action.getImageDescriptor().createImage());
        button.setToolTipText(action.getToolTipText());

        button.addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(SelectionEvent e) {
            action.run();
          }

        });
        button.setLayoutData(new GridData());

        // Any property change on the action resets this button's enabled state from the action.
        action.addPropertyChangeListener(new IPropertyChangeListener()
        {
          public void propertyChange(PropertyChangeEvent event) {
            button.setEnabled(action.isEnabled());
          }
        });
      }
      this.buttonsBuilt = this.actionsList.size();
      this.buttonComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    } else {
      System.out.println("Button Composite have not created yet. " + getClass().getName());
    }
  }

  public Composite getControl()
  {
    return this.parentComposite;
  }

  public Section getMainSection() {
    return this.mainSection;
  }

  /**
   * Replaces the section title set by createControls; must not be called before createControls,
   * since mainSection is null until then.
   */
  public void setTextClient(String listDescription) {
    this.mainSection.setText(listDescription);
  }

  /**
   * Appends the given actions and immediately builds buttons for the new ones only.
   */
  public void setActionsList(ArrayList<BusinessAction> actionsList)
  {
    this.actionsList.addAll(actionsList);
    buildButtons();
  }

  /**
   * Only adds to the list; no button appears until buildButtons runs.
   */
  public BusinessAction addAction(BusinessAction action)
  {
    this.actionsList.add(action);
    return action;
  }

  public BusinessAction getRefreshAction() {
    return this.refreshAction;
  }

  public void setRefreshAction(BusinessAction refreshAction) {
    this.refreshAction = refreshAction;
  }

  public BusinessAction getDetailsAction() {
    return this.detailsAction;
  }

  public void setDetailsAction(BusinessAction detailsAction) {
    this.detailsAction = detailsAction;
  }

  /**
   * Runs the refresh action when one is set and otherwise does nothing.
   */
  public void refresh()
  {
    if (this.refreshAction != null)
      this.refreshAction.run();
  }

  protected void showDetails()
  {
    if (this.detailsAction != null)
      this.detailsAction.run();
  }

  public ArrayList<BusinessAction> getActionsList()
  {
    return this.actionsList;
  }

  public FormToolkit getToolkit() {
    return this.toolkit;
  }
}
