/*
 * Builds the window's menu bar. The workbench calls makeActions before fillMenuBar, so the actions
 * and the window kept in the fields are set by the time the menus are built. Registering each
 * action lets the workbench dispose it with the window and bind its key commands.
 */
package org.brinetia;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.brinetia.ui.action.CompAction;

/**
 * Creates the actions and adds them to the menu: the compact view (command
 * pio.change_view), Window with Show View and Preferences, and Exit.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	private IAction compAction;
	private IAction preferencesAction;
	private IAction exitAction;
	/**
	 * Kept only so fillMenuBar can create the view shortlist for this window.
	 */
	private IWorkbenchWindow window;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(IWorkbenchWindow window) {
		this.window = window;
		compAction = new CompAction();
		register(compAction);
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);
		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);
	}

	/**
	 * File holds the compact-view action and Exit; Window holds a Show View submenu and
	 * Preferences.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		fileMenu.add(compAction);
		fileMenu.add(exitAction);
		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
		MenuManager showViewMenu = new MenuManager("Show &View"); //$NON-NLS-1$
		// The shortlist lists the views the perspective offers as Show View shortcuts.
		showViewMenu.add(ContributionItemFactory.VIEWS_SHORTLIST.create(window));
		windowMenu.add(showViewMenu);
		windowMenu.add(preferencesAction);
		menuBar.add(fileMenu);
		menuBar.add(windowMenu);
	}
}
