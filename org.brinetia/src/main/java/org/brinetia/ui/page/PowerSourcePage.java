/*
 * Splits the parent vertically into a PowerKeyPage above an ItemPage at equal heights and links
 * them both ways: the item page reports to the key page, and the key page shows its selections in
 * the item page. refreshGroup hands a storage to the key page's setStorage.
 */
package org.brinetia.ui.page;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.brinetia.common.Storage;

public class PowerSourcePage {

    private PowerKeyPage keyPage;

    public PowerSourcePage(Composite parent) {
        SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL));
        sashForm.setBackground(PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
        keyPage = new PowerKeyPage(sashForm);
        ItemPage itemPage = new ItemPage(sashForm);
        itemPage.setListener(keyPage);
        keyPage.setShowControl(itemPage);
        sashForm.setWeights(new int[] { 50, 50 });
    }

    public void refreshGroup(Storage storage) {
        keyPage.setStorage(storage);
    }
}
