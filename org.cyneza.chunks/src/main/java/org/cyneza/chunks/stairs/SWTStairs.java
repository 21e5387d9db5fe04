/*
 * Creates plain SWT widgets for the stairs factory, building each control with its own constructor
 * rather than through a form toolkit. The constructor picks the composite that all later controls
 * go into. createStairs nests further SWTStairs inside it and records them in the inherited stairs
 * list. Buttons made here show only the action's image, with its text as a tooltip.
 */
package org.cyneza.chunks.stairs;

import java.util.Collection;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.cyneza.chunks.actions.BusinessAction;
import org.cyneza.controls.tree.ObjectTree;

public class SWTStairs extends AbstractStairs {

    /**
     * Either a new FillLayout composite or, when the SPLIT bit is set, the given parent itself.
     */
    private Composite parentComposite;

    public SWTStairs(Composite parent, int style, int weight) {
        setWeight(weight);
        // AttributesCompositeTemplate passes H_SCROLL (0x100) or V_SCROLL (0x200); neither has the
        // SPLIT bit, so a composite is made, and only 0x200 matches VERTICAL, which gives a
        // vertical FillLayout.
        if ((style & AbstractStairs.SPLIT) == 0) {
            parentComposite = new Composite(parent, SWT.NONE);
            FillLayout layout = new FillLayout();
            if ((style & AbstractStairs.VERTICAL) != 0) {
                layout.type = SWT.VERTICAL;
            }
            parentComposite.setLayout(layout);
        } else {
            parentComposite = parent;
        }
    }

    public IStairs createStairs(int style) {
        // Nested stairs get weight 0 and are added to this object's stairs list.
        return addStair(new SWTStairs(parentComposite, style, 0));
    }

    public void setWeight(IStairs iStair, Integer weight) {
    }

    @Override
    public <T, B extends Object> B createButton(int style, T buttonAction) {
        // The cast requires buttonAction to be a BusinessAction.
        return (B) buildButtonForAction(parentComposite,
                (BusinessAction) buttonAction);
    }

    private Button buildButtonForAction(Composite parent,
            final BusinessAction buttonAction) {
        final Button button = new Button(parent, SWT.FLAT | SWT.PUSH);
        button.setImage(buttonAction.getImageDescriptor().createImage());
        button.setToolTipText(buttonAction.getToolTipText());
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                buttonAction.run();
            }
        });
        // Re-reads isEnabled on every property change of the action, so the button follows it.
        buttonAction.addPropertyChangeListener(new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                button.setEnabled(buttonAction.isEnabled());
            }
        });
        return button;
    }

    /** {@inheritDoc} */
    public <T, L extends Object> L createLabel(int style, String text,
            T hyperLinkAction) {
        Label label = new Label(parentComposite, style);
        label.setText(text);
        return (L) label;
    }

    /** {@inheritDoc} */
    public <T, S extends Object> S createSection(Collection<T> actionList) {
        Section section = new Section(parentComposite, SWT.NONE);
        Composite buttonComposite = new Composite(section, SWT.NONE);
        buttonComposite.setLayout(new FillLayout());
        // actionList is iterated directly, so it must be non-null and hold only BusinessAction
        // elements; the button composite then becomes the section's text client.
        for (BusinessAction action : (Collection<BusinessAction>) actionList) {
            buildButtonForAction(buttonComposite, action);
        }
        section.setTextClient(buttonComposite);
        return (S) section;
    }

    /** {@inheritDoc} */
    public <T extends Object> T createSeparator(int style) {
        // Yields a nested SWTStairs rather than a separator widget.
        return (T) createStairs(style);
    }

    public <T, S, Tb extends Object> Tb createTable(int style,
            Collection<T> objectList, S selectionAction) {
        return null;
    }

    /** {@inheritDoc} */
    public <T extends Object> T createText(int style) {
        Text text = new Text(parentComposite, style);
        return (T) text;
    }

    public <T, S, Tr extends Object> Tr createTree(int style,
            Collection<T> objectList, S selectionAction) {
        ObjectTree objectTree = new ObjectTree(parentComposite, style
                | SWT.MULTI | SWT.SINGLE);
        return (Tr) objectTree;
    }

}
