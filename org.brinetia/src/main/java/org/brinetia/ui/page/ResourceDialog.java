/*
 * Resizable, closable frame dialog whose only content is a BrowserPage opened at the url given to
 * the constructor.
 */
package org.brinetia.ui.page;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.cyneza.dialog.FrameDialog;

public class ResourceDialog extends FrameDialog {

    private final String url;

    private BrowserPage browserPage;

    protected ResourceDialog(Shell parentShell, String url) {
        super(parentShell, org.brinetia.ui.page.Messages.ResourceDialog_Resources);
        this.url = url;
        setShellStyle(SWT.CLOSE | SWT.RESIZE);
    }

    /**
     * Builds the browser page under parent and returns its control as the dialog body.
     */
    @Override
    public Composite createContent(Composite parent) {
        browserPage = new BrowserPage(parent, url);
        return browserPage.getControl();
    }
}
