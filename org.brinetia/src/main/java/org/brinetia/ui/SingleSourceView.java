package org.brinetia.ui;

import org.eclipse.swt.widgets.Composite;
import org.brinetia.ui.page.PowerSourcePage;

/**
 * View showing the power source page.
 * 
 */
public class SingleSourceView extends AbstractThreeView {

	/**
	 * Creates the page and fills the local tool bar.
	 * 
	 */
	public void createPartControl(final Composite parent) {
		new PowerSourcePage(parent);
		fillLocalToolBar(getViewSite().getActionBars().getToolBarManager());
	}
}
