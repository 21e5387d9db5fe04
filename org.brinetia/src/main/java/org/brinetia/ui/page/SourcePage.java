/*
 * Splits the parent vertically into a plain KeyPage, whose text tooltip warns about mask
 * characters, above an ItemPage at equal heights, linked so each page knows the other. The
 * remaining methods forward to the key page or expose the sash as this page's control.
 */
package org.brinetia.ui.page;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class SourcePage {

    private SashForm sashForm;

    private KeyPage keyPage;

    private ItemPage itemPage;

    public SourcePage(Composite parent) {
        sashForm = new SashForm(parent, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL));
        sashForm.setBackground(PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
        keyPage = new KeyPage(sashForm);
        keyPage.getText().setToolTipText(Messages.SourcePage_WarningAboutMaskChars);
        itemPage = new ItemPage(sashForm);
        itemPage.setListener(keyPage);
        keyPage.setShowControl(itemPage);
        sashForm.setWeights(new int[] { 50, 50 });
    }

    public void refreshGroup() {
        keyPage.refreshGroup();
    }

    public Composite getControl() {
        return sashForm;
    }

    public void setText(String string) {
        keyPage.setText(string);
    }
}
