/*
 * Lays out the program's only perspective: one standalone view fills the window, the editor area
 * is hidden, and two views are offered in Show View.
 */
package org.brinetia;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.brinetia.ui.BrinetiaView;

public class Perspective implements IPerspectiveFactory {

	public static final String ID = "org.brinetia.perspective"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		// A ratio of 1.0 gives the whole area to the view; being standalone, it cannot be stacked
		// with other views.
		layout.addStandaloneView(BrinetiaView.ID, true, IPageLayout.LEFT, 1.0f, layout.getEditorArea());
		layout.addShowViewShortcut(BrinetiaView.ID);
		// This view is named by its ID string.
		layout.addShowViewShortcut("org.brinetia.SingleSourceView"); //$NON-NLS-1$
	}
}
