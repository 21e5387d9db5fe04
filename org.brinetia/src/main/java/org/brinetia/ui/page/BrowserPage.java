/*
 * Builds a composite holding a browser that opens the given URL or file path.
 */
package org.brinetia.ui.page;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows a URL or a file in a browser.
 */
public class BrowserPage {

	private final Composite composite;

	public BrowserPage(Composite parent, String url) {
		composite = new Composite(parent, SWT.NONE);
		// The fill layout makes the browser take the whole composite.
		composite.setLayout(new FillLayout());
		// The browser is not kept in a field; disposing the composite disposes it.
		new Browser(composite, SWT.NONE).setUrl(url);
	}

	public Composite getControl() {
		return composite;
	}
}
