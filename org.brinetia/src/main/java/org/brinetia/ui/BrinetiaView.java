package org.brinetia.ui;

import org.eclipse.swt.widgets.Composite;
import org.brinetia.ui.page.SourcePage;

/**
 * View showing the source page.
 * 
 */
public class BrinetiaView extends AbstractThreeView {
	/**
	 * the ID of the view associated.
	 */
	public static final String ID = "org.brinetia.BrinetiaView";



	/**
	 * Creates the page and fills the local tool bar.
	 * 
	 */
	public void createPartControl(final Composite parent) {
		new SourcePage(parent);
		fillLocalToolBar(getViewSite().getActionBars().getToolBarManager());
	}

}
