/*
 * Builds a row of three bordered labels that show the current source, destination and group, and
 * opens a freshly built popup menu under a label when it is pressed. Each menu is filled from
 * PioManager's lists with "All" put first. Each menu's current item is the one whose data matches
 * PioManager's stored value, or else the first item. Choosing an item stores its data back in
 * PioManager, updates the label and refreshes the KeyPage. The destination menu leaves out the
 * current source, so the source must be chosen before the destination menu is built.
 */
package org.brinetia.ui.page;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.brinetia.common.PioManager;

public class TargetToolBar {

	private static final String GROUP_LABEL = Messages.TargetToolBar_Group;
	private static final String DESTINATION_LABEL = Messages.TargetToolBar_Destination;
	private static final String SOURCE_LABEL = Messages.TargetToolBar_Source;

	private MenuItem source;
	private MenuItem destination;
	private MenuItem group;
	private Menu sourceMenu;
	private Menu destinationMenu;
	private Menu groupMenu;

	/**
	 * Set by each constructor call, so getInstance returns the toolbar built last.
	 */
	private static TargetToolBar instance;
	private FormToolkit toolkit;
	private Composite composite;
	private Label sourceButton;
	private Label destinationButton;
	private Label groupButton;
	private Shell shell;
	private final KeyPage keyPage;

	public TargetToolBar(KeyPage keyPage) {
		this.keyPage = keyPage;
		instance = this;
	}

	/**
	 * Must run before any menu method or refresh, since these use the shell, composite and labels
	 * created here.
	 */
	public Composite createControl(Composite parent) {

		shell = parent.getShell();
		toolkit = new FormToolkit(parent.getDisplay());
		composite = toolkit.createComposite(parent, SWT.NONE);

		// Three equal columns, one per label, with no margins.
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);

		sourceButton = createLabel();
		sourceButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		sourceButton.setToolTipText(SOURCE_LABEL);
		// The menu is rebuilt on every press, so it always reflects PioManager's lists at that
		// moment.
		sourceButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				showMenu(sourceButton, createSourceMenu());
			}
		});

		destinationButton = createLabel();
		destinationButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		destinationButton.setToolTipText(DESTINATION_LABEL);
		destinationButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				showMenu(destinationButton, createDestinationMenu());
			}
		});

		groupButton = createLabel();
		groupButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		groupButton.setToolTipText(GROUP_LABEL);
		groupButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				showMenu(groupButton, createGroupMenu());
			}
		});

		// Initial label texts come straight from PioManager, before any menu exists.
		sourceButton.setText(PioManager.getDefault().getSource());
		destinationButton.setText(PioManager.getDefault().getDestination());
		groupButton.setText(PioManager.getDefault().getGroup());

		return composite;
	}

	private Label createLabel() {
		return new Label(composite, SWT.BORDER | SWT.CENTER);
	}

	/** A new popup menu in place of the one made before, which is disposed: one is made on each click. */
	private Menu newMenu(Menu old) {
		if (old != null) {
			old.dispose();
		}
		return new Menu(shell, SWT.POP_UP);
	}

	/**
	 * Rebuilds the source menu, chooses the current source item and shows its text on the label.
	 */
	Menu createSourceMenu() {

		sourceMenu = newMenu(sourceMenu);

		MenuItem menuItem = null;

		List<String> list = PioManager.getDefault().getSourceList();

		// "All" is put first only when absent, so repeated rebuilds never add it twice.
		if (!list.contains("All")) {
			list.add(0, "All"); //$NON-NLS-1$
		}

		for (String string : list) {

			menuItem = new MenuItem(sourceMenu, SWT.PUSH);
			menuItem.setData(string);
			menuItem.setText(string);
			menuItem.addSelectionListener(new SelectionMenuSourceAdapter());
		}

		// Matching ignores case, so a stored "all" selects the "All" item.
		for (MenuItem item : sourceMenu.getItems()) {
			String itemData = item.getData() + "";
			if (itemData.equalsIgnoreCase(PioManager.getDefault().getSource())) {
				source = item;
				break;
			}
		}

		// After newMenu the previous item is disposed, so the isDisposed check is needed. If the
		// stored value is not in the list, the field falls back to the first item, which is
		// normally "All".
		if ((source == null || source.isDisposed()) && sourceMenu.getItems().length > 0) {
			source = sourceMenu.getItems()[0];
		}

		sourceButton.setText(source.getText());

		return sourceMenu;
	}

	Menu createGroupMenu() {

		groupMenu = newMenu(groupMenu);

		MenuItem menuItem = null;

		List<String> list = PioManager.getDefault().getGroupList();

		if (!list.contains("All")) {
			list.add(0, "All"); //$NON-NLS-1$
		}

		for (String string : list) {

			menuItem = new MenuItem(groupMenu, SWT.PUSH);
			menuItem.setData(string);
			menuItem.setText(string);
			menuItem.addSelectionListener(new SelectionMenuGroupAdapter());
		}

		for (MenuItem item : groupMenu.getItems()) {
			String itemData = item.getData() + ""; //$NON-NLS-1$
			if (itemData.equalsIgnoreCase(PioManager.getDefault().getGroup())) {
				group = item;
				break;
			}
		}

		if ((group == null || group.isDisposed()) && groupMenu.getItems().length > 0) {
			group = groupMenu.getItems()[0];
		}

		return groupMenu;
	}

	/**
	 * Built after the source is chosen. With source "A" and list [All, A, B], the menu holds only
	 * All and B.
	 */
	Menu createDestinationMenu() {

		destinationMenu = newMenu(destinationMenu);

		MenuItem menuItem = null;

		List<String> list = PioManager.getDefault().getDestinationList();

		if (!list.contains("All")) {
			list.add(0, "All"); //$NON-NLS-1$
		}

		for (String string : list) {

			// the selected source cannot also be the destination
			if (source != null && !source.isDisposed()
					&& source.getText().equals(string) && !string.equals("All")) {
				continue;
			}

			menuItem = new MenuItem(destinationMenu, SWT.PUSH);
			menuItem.setData(string);
			menuItem.setText(string);
			menuItem.addSelectionListener(new SelectionMenuDestinationAdapter());
		}

		for (MenuItem item : destinationMenu.getItems()) {
			String itemData = item.getData() + "";
			if (itemData.equalsIgnoreCase(PioManager.getDefault()
					.getDestination())) {
				destination = item;
				break;
			}
		}

		// If the stored destination was the skipped source, no item matches and the first item is
		// used.
		if ((destination == null || destination.isDisposed()) && destinationMenu.getItems().length > 0) {
			destination = destinationMenu.getItems()[0];
		}
		destinationButton.setText(destination.getText());

		return destinationMenu;
	}

	/**
	 * Writes the chosen item's data to PioManager and adds that data to the tooltip after the
	 * label text.
	 */
	private void setSource() {
		if (source != null) {
			PioManager.getDefault().setSource(source.getData() + "");
			sourceButton.setText(source.getText());
			sourceButton.setToolTipText(SOURCE_LABEL + "  -  "
					+ source.getData());
			keyPage.refresh();
		}
	}

	private void setDestination() {
		if (destination != null) {
			PioManager.getDefault().setDestination(destination.getData() + "");
			destinationButton.setText(destination.getText());
			destinationButton.setToolTipText(DESTINATION_LABEL + "  -  "
					+ destination.getData());
			keyPage.refresh();
		}
	}

	private void setGroup() {
		if (group != null) {
			PioManager.getDefault().setGroup(group.getData() + "");
			groupButton.setText(group.getText());
			groupButton.setToolTipText(GROUP_LABEL + "  -  "
					+ group.getData());
			keyPage.refresh();
		}
	}

	/**
	 * Any exception from storing or refreshing is printed and not rethrown.
	 */
	private class SelectionMenuSourceAdapter extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			try {
				source = (MenuItem) e.widget;
				setSource();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	private class SelectionMenuDestinationAdapter extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			destination = (MenuItem) e.widget;
			setDestination();
		}
	}

	private class SelectionMenuGroupAdapter extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			try {
				group = (MenuItem) e.widget;
				setGroup();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Label bounds are relative to the composite, so the point under its bottom-left corner is
	 * turned into display coordinates. A label at (10, 5) with height 20 gives (10, 25) before
	 * that conversion.
	 */
	void showMenu(Label parent, Menu menu) {
		Rectangle rect = parent.getBounds();
		Point pt = new Point(rect.x, rect.y + rect.height);
		pt = composite.toDisplay(pt);
		menu.setLocation(pt.x, pt.y);
		menu.setVisible(true);
	}

	public static TargetToolBar getInstance() {
		return instance;
	}

	public MenuItem getSource() {
		return source;
	}

	/**
	 * Rebuilds all three menus so the fields point at live items, with source first so the
	 * destination menu can exclude it. Then it writes source and destination back. Does nothing
	 * once the composite is disposed.
	 */
	public void refresh() {
		if (composite != null && !composite.isDisposed()) {
			createSourceMenu();
			createDestinationMenu();
			createGroupMenu();
			// Each of these calls also refreshes the KeyPage.
			setSource();
			setDestination();
			groupButton.setText(PioManager.getDefault().getGroup());
			groupButton.setToolTipText(GROUP_LABEL + "  -  "
					+ group.getData());
			PioManager.getDefault().setSource(source.getData() + "");
		}
	}
}
