/*
 * Builds an attribute-display composite with two areas: an info area of name/value rows in a
 * two-column grid, and an actions area with one entry per IAction. The constructor sets a
 * FillLayout, a bold font and an SWTStairs. createInfoSection must run before createLabelPair or
 * createEditPair, because rows are created inside infoSectionBody, and buildAction adds nothing
 * until createActionsSection has set actionsSectionBody. Each row bundle registers itself in
 * propertiesList, which is searched by label text or by name-label image, so an existing row is
 * updated instead of duplicated. The TOOLKIT style bit switches both areas to titled Forms
 * sections built with the toolkit field.
 */
package org.cyneza.chunks.template;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.cyneza.chunks.pages.ActionBundle;
import org.cyneza.chunks.pages.Messages;
import org.cyneza.chunks.stairs.AbstractStairs;
import org.cyneza.chunks.stairs.SWTStairs;

public class AttributesCompositeTemplate extends Composite {

    /**
     * Pixel margins for the section layouts; LEFT_RIGHT_MARGIN also serves as the info grid's
     * horizontal spacing.
     */
    static protected int TOP_MARGIN = 15;
    static protected int LEFT_RIGHT_MARGIN = 15;

    /** Описание дополнительных пропертей. */
    public static final int TOOLKIT = 0x02;

    /** Признак отображения в горизонтальной плоскости. */
    public static final int HORIZONTAL = 0x04;

    /** Признак отсутствия кнопок действий. */
    public static final int NO_ACTIONS = 0x08;

    /**
     * Style bits given to the constructor; this class's TOOLKIT and HORIZONTAL are tested against
     * it, apart from the AbstractStairs constants.
     */
    protected final int style;

    /** Набор лесенок. */
    protected AbstractStairs stairs;

    /**
     * Set only on the TOOLKIT path of createActionsSection; otherwise it stays null.
     */
    protected Section actionsSection;

    /**
     * Holds the action entries; while it is null, buildAction does nothing.
     */
    protected Composite actionsSectionBody;

    protected FormToolkit toolkit;

    /**
     * Bold copy of the JFace default font, applied to the value labels of read-only rows.
     */
    protected Font boldFont;

    /**
     * Created only with the TOOLKIT bit; setinfoSectionDescription does nothing while it is null.
     */
    protected Section infoSection;

    protected Composite infoSectionBody;

    /** Список имеющихся действий. */
    protected HashMap<IAction, ActionBundle> actionsList = new HashMap<IAction, ActionBundle>();

    /** Список параметров представляемого элемента. */
    protected ArrayList<AbstractPropertyBundle> propertiesList = new ArrayList<AbstractPropertyBundle>();

    /**
     * Создание общей формы интерфейса редактирования атрибутов.
     *
     * @param parent
     *            - родительский контрол.
     * @param style
     *            - стиль.
     */
    public AttributesCompositeTemplate(Composite parent, int style) {
        super(parent, style);
        // style is stored before createContent runs, because createContent tests it to choose the
        // stairs orientation.
        this.style = style;
        setLayout(new FillLayout());
        // Children inherit this composite's background by default.
        setBackgroundMode(SWT.INHERIT_DEFAULT);
        createContent(parent);
    }

    private void createContent(Composite parent) {
        // Any exception while building the font or stairs is printed and swallowed, so
        // construction still completes, and boldFont or stairs may stay null.
        try {
            getBoldFont(parent);
            // Example: style 0x04 gives SWTStairs with H_SCROLL (0x100), whose FillLayout stays
            // horizontal; without it, V_SCROLL (0x200) equals AbstractStairs.VERTICAL, so the
            // stairs stack vertically.
            if ((style & HORIZONTAL) != 0) {
                stairs = new SWTStairs(this, AbstractStairs.H_SCROLL, 100);
            } else {
                stairs = new SWTStairs(this, AbstractStairs.V_SCROLL, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets SWT.BOLD on each FontData of the default font, builds a new Font on the parent's
     * display from them and stores it in boldFont rather than returning it.
     */
    protected void getBoldFont(Composite parent) {
        Font defaultFont = JFaceResources.getDefaultFont();
        FontData[] data = defaultFont.getFontData();
        for (int i = 0; i < data.length; i++) {
            data[i].setStyle(SWT.BOLD);
        }
        boldFont = new Font(parent.getDisplay(), data);
    }

    protected void createInfoSection() {
        // The TOOLKIT branch dereferences the toolkit field, so that field must be set first;
        // without TOOLKIT a bare composite is used and infoSection stays null.
        if ((style & TOOLKIT) != 0) {
            infoSection = toolkit.createSection(this, Section.TITLE_BAR
                    | Section.DESCRIPTION);
            infoSection.setText(Messages.AbstractAttributesPage_GENERAL_INFO);
            infoSection.setLayoutData(new GridData(GridData.FILL_BOTH));
            toolkit.createCompositeSeparator(infoSection);
            infoSectionBody = toolkit.createComposite(infoSection);
            infoSection.setClient(infoSectionBody);
        } else {
            infoSectionBody = new Composite(this, SWT.NONE);
        }
        // Two columns pair each name with its value, because every bundle adds its name label
        // first and its value control second.
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.horizontalSpacing = LEFT_RIGHT_MARGIN;
        layout.verticalSpacing = 15;
        layout.marginLeft = LEFT_RIGHT_MARGIN;
        layout.marginRight = LEFT_RIGHT_MARGIN;
        layout.marginTop = TOP_MARGIN;
        infoSectionBody.setLayout(layout);
        infoSectionBody.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    protected void setinfoSectionDescription(String description) {
        if (infoSection != null) {
            infoSection.setDescription(description);
        }
    }

    protected void createViewArea() {

    }

    protected void createActionsSection() {
        // Same TOOLKIT split as createInfoSection; this grid keeps the default single column, so
        // each action entry takes its own row.
        if ((style & TOOLKIT) != 0) {
            actionsSection = toolkit.createSection(this,
                    Section.TITLE_BAR | Section.DESCRIPTION);
            actionsSection
                    .setText(Messages.AbstractAttributesPage_ACTIONS);
            actionsSection.setLayoutData(new GridData(GridData.FILL_BOTH));
            toolkit.createCompositeSeparator(actionsSection);
            actionsSectionBody = toolkit.createComposite(actionsSection);
            actionsSection.setClient(actionsSectionBody);
        } else {
            actionsSectionBody = new Composite(this, SWT.NONE);
        }
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 5;
        layout.marginLeft = LEFT_RIGHT_MARGIN;
        layout.marginRight = LEFT_RIGHT_MARGIN;
        layout.marginTop = 0;
        actionsSectionBody.setLayout(layout);
        actionsSectionBody.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    /**
     * Отображение параметра с картинкой.
     *
     * @param image
     *            - картинка.
     * @param labelText
     *            - наименование параметра.
     * @param value
     *            - значение параметра.
     */
    protected void createLabelPair(Image image, String labelText, Object value) {
        // Lookup is by label text only, so an existing row with that text just gets its value
        // replaced and the image is not applied; an edit row under the same text makes the cast
        // throw ClassCastException.
        int index = getBundleIndex(labelText);
        if (index >= 0) {
            PropertyBundle propertyBundle = (PropertyBundle) propertiesList
                    .get(index);
            propertyBundle.setProperty(value);
        } else {
            // The new bundle is not kept here, because its constructor already adds it to
            // propertiesList.
            new PropertyBundle(infoSectionBody, image, labelText, value);
        }
    }

    /**
     * Отображение параметра.
     *
     * @param labelText
     *            - наименование параметра.
     * @param value
     *            - значение параметра.
     */
    protected void createLabelPair(String labelText, Object value) {
        // Example: createLabelPair("Size", 5) creates a row showing "5"; a later
        // createLabelPair("Size", 7) finds that row and changes its text to "7".
        int index = getBundleIndex(labelText);
        if (index >= 0) {
            PropertyBundle propertyBundle = (PropertyBundle) propertiesList
                    .get(index);
            propertyBundle.setProperty(value);
        } else {
            new PropertyBundle(infoSectionBody, labelText, value);
        }
    }

    /**
     * Отображение параметра.
     *
     * @param image
     *            - картинка параметра.
     * @param value
     *            - значение параметра.
     */
    protected void createLabelPair(Image image, Object value) {
        // Image-only rows have empty label text, so they are found by comparing the name label's
        // image instead.
        int index = getBundleIndex(image);
        if (index >= 0) {
            PropertyBundle propertyBundle = (PropertyBundle) propertiesList
                    .get(index);
            propertyBundle.setProperty(value);
        } else {
            new PropertyBundle(infoSectionBody, image, value);
        }
    }

    private int getBundleIndex(Image image) {
        // Returns the first matching row, or -1 when none matches.
        for (int i = 0; i < propertiesList.size(); i++) {
            // Bundles created without an image have no image on their name label
            Image nameImage = propertiesList.get(i).getNameLabel().getImage();
            if (nameImage != null && nameImage.equals(image)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Создание редактируемой пары параметров.
     *
     * @param labelText
     *            - наименование параметра.
     * @param value
     *            - значение параметра.
     * @param stylePair
     *            - стиль отображения.
     * @return
     *            - созданные лейбл и текстовый регион редактирования.
     */
    protected PropertyEditBundle createEditPair(String labelText, Object value,
            int stylePair) {
        // A row found by name must be a PropertyEditBundle, or this cast fails; the returned
        // bundle gives callers access to its Text control.
        int index = getBundleIndex(labelText);
        PropertyEditBundle propertyBundle = null;
        if (index >= 0) {
            propertyBundle = (PropertyEditBundle) propertiesList.get(index);
            propertyBundle.setProperty(value);
        } else {
            propertyBundle = new PropertyEditBundle(infoSectionBody, labelText,
                    value, stylePair);
        }
        return propertyBundle;
    }

    /**
     * Linear scan with equals on the name-label text; the first match wins, and an empty labelText
     * also matches image-only rows.
     */
    private int getBundleIndex(String labelText) {
        for (int i = 0; i < propertiesList.size(); i++) {
            if (propertiesList.get(i).getName().equals(labelText)) {
                return i;
            }
        }
        return -1;
    }

    public String getProperty(String propertyName) {
        // An unknown name yields index -1, and ArrayList.get then throws
        // IndexOutOfBoundsException.
        return propertiesList.get(getBundleIndex(propertyName)).getProperty();
    }

    public void setProperty(String propertyName, String propertyValue) {
        AbstractPropertyBundle propertyBundle = propertiesList
                .get(getBundleIndex(propertyName));
        // Works for both bundle kinds: read-only rows update their label, edit rows their Text.
        propertyBundle.setProperty(propertyValue);
    }

    /**
     * Инкапсуляция лейбла-имени параметра и лейбла-свойства.
     *
     */
    protected class PropertyBundle extends AbstractPropertyBundle {

        /**
         * Wrapping value label, shown in boldFont.
         */
        private Label propertyLabel;

        public PropertyBundle(Composite parent, Image image, Object value) {
            this(parent, image, "", value);
        }

        /**
         * Параметры лейбла-имени и лейбла-свойства.
         *
         * @param parent
         *            - родительский контрол.
         * @param labelText
         *            - наименование параметра.
         * @param value
         *            - значение параметра.
         */
        public PropertyBundle(Composite parent, String labelText, Object value) {
            this(parent, null, labelText, value);
        }

        /**
         * Параметры лейбла-имени и лейбла-свойства.
         *
         * @param parent
         *            - родительский контрол.
         * @param image
         *            - имя параметра с картинкой.
         * @param labelText
         *            - наименование параметра.
         * @param value
         *            - значение параметра.
         */
        public PropertyBundle(Composite parent, Image image, String labelText,
                Object value) {
            // The superclass creates the name label and registers this bundle, so the value label
            // is added afterwards and falls into the second grid column.
            super(parent, labelText);
            nameLabel.setImage(image);
            propertyLabel = new Label(propertyComposite, SWT.WRAP);
            // ObjectUtils.toString turns a null value into the empty string.
            propertyLabel.setText(ObjectUtils.toString(value, ""));
            propertyLabel.setFont(boldFont);
            propertyLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }

        @Override
        public void setProperty(Object value) {
            propertyLabel.setText(ObjectUtils.toString(value, ""));
        }

        /**
         * @return the propertyLabel
         */
        public Label getPropertyLabel() {
            return propertyLabel;
        }

        @Override
        public String getName() {
            return nameLabel.getText();
        }

        @Override
        public Composite getPropertyComposite() {
            return propertyComposite;
        }

        @Override
        public String getProperty() {
            return propertyLabel.getText();
        }
    }

    /**
     * Инкапсуляция лейбла-имени параметра и лейбла-свойства для редактирования.
     *
     */
    protected class PropertyEditBundle extends AbstractPropertyBundle {

        private Text propertyText;

        /**
         * Параметры лейбла-имени и лейбла-свойства.
         *
         * @param parent
         *            - родительский контрол.
         * @param labelText
         *            - наименование параметра.
         * @param value
         *            - значение параметра.
         * @param style
         *            - стиль отображения.
         */
        public PropertyEditBundle(Composite parent, String labelText,
                Object value, int style) {
            super(parent, labelText);
            // The caller's stylePair goes straight to the Text constructor.
            propertyText = new Text(propertyComposite, style);
            propertyText.setText(ObjectUtils.toString(value, ""));
            propertyText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            propertyText.setBackgroundImage(null);
        }

        @Override
        public void setProperty(Object value) {
            propertyText.setText(ObjectUtils.toString(value, ""));
        }

        @Override
        public String getName() {
            return nameLabel.getText();
        }

        @Override
        public Composite getPropertyComposite() {
            return propertyComposite;
        }

        @Override
        public String getProperty() {
            return propertyText.getText();
        }

        public Text getPropertyText() {
            return propertyText;
        }
    }

    /**
     *
     * Абстрактный инкапсулятор лейбла-имени параметра и лейбла-свойства.
     *
     */
    protected abstract class AbstractPropertyBundle {
        protected Composite propertyComposite;
        protected Label nameLabel;

        public AbstractPropertyBundle(Composite parent, String labelText) {
            // The same grid receives the value control that subclasses create afterwards.
            propertyComposite = parent;
            nameLabel = new Label(propertyComposite, SWT.RIGHT);
            nameLabel.setText(labelText);
            nameLabel.setLayoutData(new GridData());
            // Registration in the outer propertiesList makes the row findable by getBundleIndex;
            // it runs before subclass fields are assigned, so nothing here may rely on them.
            propertiesList.add(this);
        }

        public abstract void setProperty(Object value);

        public abstract String getProperty();

        public String getName() {
            return nameLabel.getText();
        }

        public Composite getPropertyComposite() {
            return propertyComposite;
        }

        /**
         * @return - заголовок параметра.
         */
        public Label getNameLabel() {
            return nameLabel;
        }
    }

    protected void buildAction(IAction action) {
        buildAction(action, null);
    }

    protected void buildAction(IAction action, Image image) {
        // Does nothing until createActionsSection has set actionsSectionBody.
        if (actionsSectionBody != null) {
            buildAction(actionsSectionBody, action, image);
        }
    }

    protected void buildAction(Composite parent, IAction action, Image image) {
        ActionBundle actionBundle = new ActionBundle(toolkit, parent, action,
                image);
        actionBundle.getActionComposite().setLayoutData(
                new GridData(GridData.FILL_HORIZONTAL));
        // The entry's initial enabled state is copied from the action.
        actionBundle.setEnabled(action.isEnabled());
        // Keyed by action, so building the same action again replaces the map entry while the
        // earlier widgets stay in the parent.
        actionsList.put(action, actionBundle);
    }

    protected Image getDefaultImage() {
        return PlatformUI.getWorkbench().getSharedImages()
                .getImage(ISharedImages.IMG_DEF_VIEW);
    }

    public void reSetActionSet() {

    }

    @Override
    public void dispose() {
        super.dispose();
    }

    protected void buildActions() {

    }

    /**
     * Перерисовка формы - упрощенная.
     */
    public void repaintForm() {
        // redraw only schedules a repaint of each existing area and then of this composite; it
        // recomputes no layout.
        if (infoSectionBody != null) {
            infoSectionBody.redraw();
        }
        if (actionsSectionBody != null) {
            actionsSectionBody.redraw();
        }
        redraw();
    }

    protected void reCreateInfoSectionBody() {

    }

    /**
     * Обновление содержимого.
     */
    public void refresh() {
    }

}
