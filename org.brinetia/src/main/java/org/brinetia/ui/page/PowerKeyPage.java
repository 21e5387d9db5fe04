/*
 * Shows the keys of one selected storage, with toolbar actions to add, edit, delete, copy and move
 * entries between storages. setStorage is the hub: it connects the storage if needed, asking for a
 * password when it is encrypted, makes it the manager's selected storage, then runs a job that
 * reloads keyArray and repaints the table, header and storage label. Both refresh and the storage
 * popup menu go through it. Typing in the text field moves the table selection to the closest key
 * prefix match. Move, copy, delete and edit need both a chosen storage and a selected entry
 * (selectionId); add needs only the storage.
 */
package org.brinetia.ui.page;

import java.util.List;

import org.cyvevio.utils.LangUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.brinetia.common.PioManager;
import org.brinetia.common.Storage;
import org.brinetia.common.StorageItem;
import org.brinetia.common.StorageKey;
import org.brinetia.ui.Resources;
import org.brinetia.ui.SharedImages;
import org.brinetia.ui.forms.KeyItemAddForm;
import org.brinetia.ui.forms.KeyItemEditForm;
import org.brinetia.ui.forms.StorageForm;
import org.cyneza.ObjectDialog;
import org.cyneza.job.DownloadJob;
import org.cyneza.job.JobStarter;

public class PowerKeyPage extends KeyPage {

    /**
     * Clickable label that names the current storage and opens the storage menu; its text is put
     * back when a switch fails.
     */
    private Label groupButton;

    /**
     * Storage whose keys are shown; null until one is picked, and every action refuses to run
     * while it is null.
     */
    private Storage storage;

    public PowerKeyPage(Composite parent) {
        super(parent);
    }

    /**
     * Places the filter text and the toolbar side by side in a two-column grid with no margins, so
     * the toolbar sits to the right of the text.
     */
    protected void buildTextComposite() {
        Composite topComposite = new Composite(composite, SWT.NONE);
        toolkit.adapt(topComposite);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        topComposite.setLayout(layout);
        topComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        buildText(topComposite);
        createButtons(topComposite);
        getText().setToolTipText(Messages.PowerKeyPage_EnterFirstLettersOfSource);
    }

    /**
     * Six push buttons, each delegating to one action method; refresh reloads the current storage
     * through setStorage.
     */
    public void createButtons(Composite parent) {
        ToolBar bar = new ToolBar(parent, SWT.FLAT);
        bar.setLayoutData(new GridData());
        toolkit.adapt(bar);

        ToolItem item = new ToolItem(bar, SWT.PUSH);
        item.setImage(Resources.getInstance().getImage(SharedImages.PLUS));
        item.setToolTipText(Messages.PowerKeyPage_Add);
        item.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                addAction();
            }
        });

        item = new ToolItem(bar, SWT.PUSH);
        item.setImage(Resources.getInstance().getImage(SharedImages.EDIT));
        item.setToolTipText(Messages.PowerKeyPage_Edit);
        item.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                editAction();
            }
        });

        item = new ToolItem(bar, SWT.PUSH);
        item.setImage(Resources.getInstance().getImage(SharedImages.MINUS));
        item.setToolTipText(Messages.PowerKeyPage_Delete);
        item.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                removeAction();
            }
        });

        item = new ToolItem(bar, SWT.PUSH);
        item.setImage(Resources.getInstance().getImage(SharedImages.COPY));
        item.setToolTipText(Messages.PowerKeyPage_CopyToAnotherStorage);
        item.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                copyAction();
            }
        });

        item = new ToolItem(bar, SWT.PUSH);
        item.setImage(Resources.getInstance().getImage(SharedImages.GEAR));
        item.setToolTipText(Messages.PowerKeyPage_MoveToAnotherStorage);
        item.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                moveAction();
            }
        });

        item = new ToolItem(bar, SWT.PUSH);
        item.setImage(Resources.getInstance().getImage(SharedImages.REFRESH));
        item.setToolTipText(Messages.PowerKeyPage_Refresh);
        item.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                refresh();
            }
        });
    }

    /**
     * Moves the selection to the key matching the text as it will read after this keystroke. A
     * verify event arrives before the text changes, so the new string is rebuilt by hand:
     * backspace drops the last character, anything else appends e.text. Nothing happens until
     * keyArray is loaded, and any exception is printed and ends the handler.
     */
    public void modifyText(VerifyEvent e) {
        try {
            if (keyArray == null)
                return;
            String str = text.getText();
            if (e.keyCode == SWT.BS) {
                str = str.substring(0, str.length() - 1);
            } else
                str += e.text;
            char[] charArray = str.toCharArray();
            // The search restarts from row 0 unless the new text still contains the previous
            // selection, so extending "ab" to "abc" keeps scanning forward from the current row.
            if (!str.equals(selection)) {
                if (selection == null || !str.contains(selection))
                    selectionIndex = 0;
                boolean wasFind = false;
                StringBuilder builder = new StringBuilder();
                // Grows the prefix one character at a time and, for each, scans forward from the
                // last matched row for a keyword starting with it; column 1 of keyArray holds the
                // keyword. The scan stops at the first prefix with no match, leaving the row of
                // the longest matched prefix selected. Example: keywords {"ab","ac","b"} and text
                // "ac": "a" matches row 0, then "ac" matches row 1.
                for (int index = 0; index < charArray.length; index++) {
                    wasFind = false;
                    builder.append(charArray[index]);
                    for (int keyIndex = selectionIndex; keyIndex < keyArray.length; keyIndex++) {
                        String keyWord = (String) keyArray[keyIndex][1];

                        // Keywords shorter than the current prefix are skipped before the
                        // startsWith test.
                        if (keyWord.length() > index) {
                            if (keyWord.startsWith(builder.toString())) {
                                wasFind = true;
                                selectionIndex = keyIndex;
                                break;
                            }
                        }
                    }
                    if (!wasFind)
                        break;
                }
                select(selectionIndex);
            }
            // Runs even when the text equals the selection, so the row stays highlighted and
            // scrolled into view.
            table.select(selectionIndex);
            table.showSelection();
            setHeaderText();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Asks for a target among the storages from getOwnStorageList for the current one and moves
     * the selected key and item there. It then selects the next row, or the previous one when the
     * moved row was last, and clears the item pane.
     */
    protected void moveAction() {
        if (selectionId != null && storage != null) {
            ObjectDialog<Storage> dialog = new ObjectDialog<Storage>(shell, new StorageForm(), Messages.PowerKeyPage_Move,
                    Messages.PowerKeyPage_SelectForMoving, PioManager.getDefault().getOwnStorageList(storage),
                    new Point(700, 500));
            if (dialog.open() == IDialogConstants.OK_ID) {
                PioManager.getDefault().moveItemAndKey(storage, PioManager.getDefault().getKey(selectionId, storage.getId()),
                        PioManager.getDefault().getItem(selectionId, storage.getId()), dialog.getSelection());
                if (selectionIndex + 1 < keyArray.length) {
                    select(selectionIndex + 1);
                } else
                    select(selectionIndex - 1);
                clearItem();
            }
        } else
            MessageDialog.openError(shell, Messages.PowerKeyPage_Error, Messages.PowerKeyPage_ForEnablingAction);
    }

    /**
     * Uses the same kind of storage dialog as moving, but saves a copy of the selected key and
     * item into the chosen storage; the source entry and the selection stay as they are.
     */
    protected void copyAction() {
        if (selectionId != null && storage != null) {
            ObjectDialog<Storage> dialog = new ObjectDialog<Storage>(shell, new StorageForm(), "Move", //$NON-NLS-1$
                    Messages.PowerKeyPage_SelectForCopy, PioManager.getDefault().getOwnStorageList(storage),
                    new Point(700, 500));
            if (dialog.open() == IDialogConstants.OK_ID) {
                PioManager.getDefault().saveKeyItem(dialog.getSelection(),
                        PioManager.getDefault().getKey(selectionId, storage.getId()),
                        PioManager.getDefault().getItem(selectionId, storage.getId()));
            }
        } else
            MessageDialog.openError(shell, "Error", "For enabling this action you must to select storage and source in it"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * After confirmation deletes the selected item and its key, shifts the selection to a
     * neighbouring row, reloads the list and clears the item pane.
     */
    protected void removeAction() {
        if (selectionId != null && storage != null) {
            if (MessageDialog.openConfirm(shell, Messages.PowerKeyPage_Removing, Messages.PowerKeyPage_RemoveQuestion)) {
                PioManager.getDefault().removeItemAndKey(storage, PioManager.getDefault().getItem(selectionId, storage.getId()));
                if (selectionId + 1 < keyArray.length) {
                    select(selectionIndex + 1);
                } else
                    select(selectionIndex - 1);
                refresh();
                clearItem();
            }
        } else
            MessageDialog.openError(shell, "Error", "For enabling this action you must to select storage and source in it"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Edits the selected item and its key in a form dialog; on OK both are saved back to the
     * current storage and the item pane is redrawn. Any failure is printed and rethrown unchecked.
     */
    protected void editAction() {
        if (selectionId != null && storage != null) {
            try {
                StorageItem item = PioManager.getDefault().getItem(selectionId, storage.getId());
                KeyItemEditForm form = new KeyItemEditForm(item, PioManager.getDefault().getItemKey(item));
                ObjectDialog dialog = new ObjectDialog(shell, form, "Edit", Messages.PowerKeyPage_PleaseEditProperties); //$NON-NLS-1$
                if (dialog.open() == IDialogConstants.OK_ID) {
                    PioManager.getDefault().saveKeyItem(storage, form.getKeyInput(), form.getInput());
                    showDestination();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else
            MessageDialog.openError(shell, "Error", "For enabling this action you must to select storage and source in it"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Opens an add form seeded with an empty item bound to the current storage id and a new key;
     * on OK the pair is saved. The list is reloaded and reselected whether or not the dialog was
     * confirmed.
     */
    protected void addAction() {
        if (storage == null) {
            MessageDialog.openError(shell, "Error", Messages.PowerKeyPage_SelectStorage); //$NON-NLS-1$
            return;
        }
        try {
            KeyItemAddForm form = new KeyItemAddForm(new StorageItem(storage.getId()), new StorageKey());
            ObjectDialog dialog = new ObjectDialog(shell, form, Messages.PowerKeyPage_Add, Messages.PowerKeyPage_EnterProperties);
            if (dialog.open() == IDialogConstants.OK_ID) {
                PioManager.getDefault().saveKeyItem(storage, form.getKeyInput(), form.getInput());
            }
            refresh();
            select(selectionIndex);
            clearItem();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses a label as the toolbar. Each mouse press builds a fresh storage menu, so storages added
     * since the last press appear.
     */
    protected void createToolBar() {
        groupButton = createLabel();
        groupButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        groupButton.setText("Please select a storage"); //$NON-NLS-1$
        groupButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                showMenu(createGroupMenu());
            }
        });
    }

    private Label createLabel() {
        return new Label(composite, SWT.CENTER | SWT.BORDER);
    }

    /**
     * Makes storage the current one. A storage not yet connected is first connected and saved. For
     * an encrypted one the user is asked for a password, and cancelling returns before the
     * manager's selection or the list change, although the field already holds the new storage.
     * Save failures are rethrown unchecked, and the menu handler relies on that to restore the
     * previous storage.
     */
    public void setStorage(Storage storage) {
        this.storage = storage;
        if (storage != null && !storage.getConnected()) {
            if (storage.getEncrypted()) {
                InputDialog inputDialog = new InputDialog(shell, Messages.PowerKeyPage_Password, Messages.PowerKeyPage_EnterPassword,
                        null, null);
                if (inputDialog.open() != IDialogConstants.OK_ID) {
                    return;
                }
                // The stored password is the entered value twice, joined by one space.
                storage.setPassword(inputDialog.getValue() + " " + inputDialog.getValue()); //$NON-NLS-1$
            }
            try {
                storage.setConnected(true);
                PioManager.getDefault().saveExistedStorage(storage);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Set before the job starts, so getSelectedStorageKeys in runInternal reads this storage's
        // keys.
        PioManager.getDefault().setSelectedStorage(storage);
        // runInternal loads the keys. processShow then sizes the table to them, shows the storage
        // name with its URL as tooltip, and restores the selection and header.
        JobStarter.startJob(new DownloadJob() {

            protected void runInternal() throws Exception {
                keyArray = PioManager.getDefault().getSelectedStorageKeys();
            }

            protected void processShow() {
                table.clearAll();
                table.setItemCount(keyArray.length);
                groupButton.setText(storage.getNameEn());
                groupButton.setToolTipText(storage.getUrl());
                select(selectionIndex);
                setHeaderText();
            }
        });
    }

    /**
     * Reloads the current storage's keys by rerunning setStorage; does nothing before a storage is
     * chosen.
     */
    public void refresh() {
        if (storage != null) {
            setStorage(storage);
        }
    }

    /**
     * Opens the popup just under the storage label by converting the label's bottom-left corner
     * from composite to display coordinates.
     */
    protected void showMenu(Menu menu) {
        Rectangle rect = groupButton.getBounds();
        Point pt = new Point(rect.x, rect.y + rect.height);
        pt = composite.toDisplay(pt);
        menu.setLocation(pt.x, pt.y);
        menu.setVisible(true);
    }

    /**
     * One push item per storage the manager lists, each carrying its Storage as widget data for
     * the selection handler; the loop variable shadows the field.
     */
    private Menu createGroupMenu() {
        Menu groupMenu = new Menu(shell, SWT.POP_UP);
        MenuItem menuItem = null;
        List<Storage> list = PioManager.getDefault().getStorageList();
        for (Storage storage : list) {
            menuItem = new MenuItem(groupMenu, SWT.PUSH);
            menuItem.setData(storage);
            menuItem.setText(storage.getNameEn());
            menuItem.addSelectionListener(new SelectionMenuGroupAdapter());
        }
        return groupMenu;
    }

    /**
     * Switches to the storage chosen in the menu. It first remembers the previous storage and the
     * label text, so that if setStorage throws, both are put back and the error message is shown.
     */
    private class SelectionMenuGroupAdapter extends SelectionAdapter {

        public void widgetSelected(SelectionEvent e) {
            Storage shown = PowerKeyPage.this.storage;
            String label = groupButton.getText();
            try {
                Storage storage = (Storage) ((MenuItem) e.widget).getData();
                groupButton.setText(storage.getNameEn());
                setStorage(storage);
            } catch (Exception e1) {
                e1.printStackTrace();
                // the page keeps showing the storage it showed
                PowerKeyPage.this.storage = shown;
                groupButton.setText(label);
                MessageDialog.openError(shell, Messages.PowerKeyPage_Error, e1.getMessage());
            }
        }
    }

    /**
     * Shows the selected key's items in the item pane, with an empty remark replaced by LangUtils'
     * default, then records the step in history.
     */
    public void showDestination() {
        if (selectionId != null) {
            // the selection is shared: the storage dialog's side pane and its closing change it
            PioManager.getDefault().setSelectedStorage(storage);
            List<StorageItem> items = PioManager.getDefault().getStorageItems(selection, selectionId);
            itemPage.showItem(selection, selectionId, LangUtils.defaultIfEmpty(selectionRemark), items);
            manageHistory();
        }
    }

    /**
     * The header shows the total count, then the selected position: one-based, except that row 0
     * shows 0. Example: 10 keys with selectionIndex 3 show count 10 and position 4; with
     * selectionIndex 0 the position is 0.
     */
    protected void setHeaderText() {
        StringBuilder builder = new StringBuilder();
        builder.append(Messages.PowerKeyPage_CountAll);
        builder.append(keyArray == null ? "0" : keyArray.length); //$NON-NLS-1$
        builder.append(Messages.PowerKeyPage_Selected);
        builder.append(selectionIndex == 0 ? 0 : selectionIndex + 1);
        builder.append("  "); //$NON-NLS-1$
        String headerText = builder.toString();
        header.setText(headerText);
        header.setToolTipText(headerText);
    }
}
