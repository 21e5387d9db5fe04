/*
 * A search page that filters keys as the user types and shows the chosen key's storage items on a
 * separate ItemPage. Each edit to the text field restarts a short timer; when the timer fires,
 * PioManager.getKeyList fills keyArray and a virtual table draws its rows from that array on
 * demand. Choosing a row, or pressing Enter, copies the row into the selection fields and passes
 * them with PioManager.getItems to the ItemPage, which setShowControl must supply before anything
 * is shown. Each shown key is recorded in a history list that a popup menu on the toolbar lists
 * again.
 */
package org.brinetia.ui.page;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cyvevio.utils.LangUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.brinetia.common.HistoryItem;
import org.brinetia.common.PioManager;
import org.brinetia.common.StorageItem;
import org.brinetia.ui.Resources;
import org.brinetia.ui.SharedImages;

public class KeyPage implements IRefreshListener {
	protected Table table;
	/**
	 * The selection fields hold the chosen keyArray row: column 0 as an Integer id, column 1 as
	 * the word, column 2 as the remark.
	 */
	protected String selection;
	protected Integer selectionId;
	protected String selectionRemark;
	protected int selectionIndex = 0;
	protected Shell shell;
	protected Text text;
	protected Composite composite;
	protected ItemPage itemPage;
	/**
	 * Keys already shown, oldest first; manageHistory keeps each word in it only once.
	 */
	private List<HistoryItem> localHistory = new ArrayList<>();
	protected FormToolkit toolkit;
	/**
	 * The pending search after the last edit; it is cancelled and replaced on each new edit.
	 */
	private Timer timer;
	protected ToolBar toolBar;
	protected Label header;
	private TargetToolBar targetToolBar;
	
	/**
	 * Rows from the last search, each read as id, word and remark by index; null or empty means
	 * nothing was found.
	 */
	protected Object[][] keyArray;
	
	public KeyPage(Composite parent) {
		shell = parent.getShell();
		toolkit = new FormToolkit(parent.getDisplay());
		composite = toolkit.createComposite(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0; gridLayout.marginTop = 5; gridLayout.marginBottom = 5;
		composite.setLayout(gridLayout);
		header = toolkit.createLabel(composite, ""); //$NON-NLS-1$
		header.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		FontRegistry registry = new FontRegistry(parent.getDisplay());
		header.setFont(registry.getBold("Tahoma")); //$NON-NLS-1$

		buildTextComposite();
		// createContent must run after buildTextComposite, because the grid layout stacks the
		// controls in the order they are created.
		createContent();
		createToolBar();
		setHeaderText();
	}
	
	protected void createToolBar() {
		targetToolBar = new TargetToolBar(this);
		targetToolBar.createControl(composite).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	/**
	 * The selected count shows selectionIndex plus one, so index 4 shows 5, but index 0, which is
	 * also the reset value, shows 0.
	 */
	protected void setHeaderText() {
		String headerText = Messages.KeyPage_Found + (keyArray == null ? "0" : keyArray.length) + //$NON-NLS-1$
							Messages.KeyPage_Selected + (selectionIndex == 0 ? 0 : selectionIndex + 1) + "  "; //$NON-NLS-1$
		header.setText(headerText);
		header.setToolTipText(headerText);
	}

	protected void createContent() {
		Composite separator = toolkit.createCompositeSeparator(composite);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.heightHint = 2;
		separator.setLayoutData(layoutData);

		table = toolkit.createTable(composite, 
				SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.VIRTUAL);
		// With SWT.VIRTUAL the table asks for each row's text only when that row is painted; the
		// row index is stored as item data so the selection listener can find the keyArray row
		// again.
		table.addListener (SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				int index = table.indexOf (item);
				if (keyArray != null && index >= 0 && index < keyArray.length) {
					String nativeWord = String.valueOf(keyArray[index][1]);
					item.setText(nativeWord);
					item.setData(new Integer(index));
			    } else {
			    	item.setText(""); //$NON-NLS-1$
			    }
			}
		});
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				select((Integer)((TableItem)e.item).getData());
				setHeaderText();
				showDestination();
			}
		});
		table.addListener(SWT.EraseItem, new Listener() {
			public void handleEvent(Event event) {
				// Hover is never painted, and unselected rows keep their normal drawing.
				event.detail &= ~SWT.HOT;
				if ((event.detail & SWT.SELECTED) == 0) return; /* item not selected */

				GC gc = event.gc;
				Rectangle area = table.getClientArea();
				int columnCount = table.getColumnCount();
				// For the last column, or a table without columns, the clip is widened to the
				// right edge of the client area so the highlight spans the full row.
				if (event.index == columnCount - 1 || columnCount == 0) {
					int width = area.x + area.width - event.x;
					if (width > 0) {
						Region region = new Region();
						gc.getClipping(region);
						region.add(event.x, event.y, width, event.height);
						gc.setClipping(region);
						region.dispose();
					}
				}
				gc.setAdvanced(true);  
				// Alpha 127 makes the highlight half transparent when advanced graphics are
				// available; without them it is drawn opaque.
				if (gc.getAdvanced()) gc.setAlpha(127); 

				Rectangle rect = event.getBounds();
				Color foreground = gc.getForeground();
				Color background = gc.getBackground();
				
				gc.setBackground(Resources.getInstance().getColor("sel2Color")); //$NON-NLS-1$
				gc.setForeground(Resources.getInstance().getColor("selColor")); //$NON-NLS-1$
				
				// With vertical set to false the gradient runs left to right, from selColor at the
				// left to sel2Color at the right.
				gc.fillGradientRectangle(0, rect.y, table.getSize().x, rect.height, false);
	
				gc.setForeground(foreground);
				gc.setBackground(background);
				// Clearing SELECTED stops the platform from drawing its own selection over the
				// gradient.
				event.detail &= ~SWT.SELECTED;
			}
		});		
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Shift+Up returns focus to the search field, mirroring the arrow keys that move
				// focus from the field to the table.
				if (e.keyCode == SWT.ARROW_UP && e.stateMask == SWT.SHIFT) {
					text.setFocus();
					e.doit = false;
					return;
				} else if (e.keyCode == SWT.CR) {
					showDestination();
				}
			}
		});		
	}

	protected void select(int i) {
		if (i >= 0 && keyArray != null && keyArray.length > 0 && keyArray.length > i) {
			selectionIndex = i;
			selectionId = Integer.valueOf(String.valueOf(keyArray[i][0]));
			selection = String.valueOf(keyArray[i][1]);
			selectionRemark = LangUtils.defaultIfEmpty(keyArray[i][2]);
		} else {
			// An invalid index resets the selection; selectionId becomes 0 rather than null, so
			// showDestination checks selection as well.
			selection= null; selectionIndex= 0; selectionId= 0; selectionRemark= null;
		}
	}

	/**
	 * Shows the selected key's storage items, or blanks the ItemPage when nothing is selected, and
	 * records the key in the history; when the last search found nothing, a warning names the
	 * search text instead.
	 */
	public void showDestination() {
		if (keyArray != null && keyArray.length > 0) {
			if (selection != null && selectionId != null) {
				List<StorageItem> items = PioManager.getDefault().getItems(selectionId);
				itemPage.showItem(selection, selectionId, selectionRemark, items);
			} else {
				itemPage.showItem(null, null, null, null);
			}
	        manageHistory();
		} else {
			MessageDialog.openWarning(shell, Messages.KeyPage_NotFound, MessageFormat.format(Messages.KeyPage_ItemsNotFound, text.getText()));
		}
	}

	protected void clearItem() {
		itemPage.clear();
	}

	protected void buildTextComposite() {
		Composite topComposite = new Composite(composite, SWT.NULL);
		toolkit.adapt(topComposite);
		GridLayout l = new GridLayout(2,false);
		l.marginHeight = 0;
		l.marginWidth = 0;
		topComposite.setLayout(l);
		topComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		buildText(topComposite);
		createButtons(topComposite);
	}

	protected void buildText(Composite topComposite) {
		text = toolkit.createText(topComposite, "", SWT.BORDER); //$NON-NLS-1$
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Verify events fire before the field changes, so modifyText must rebuild the coming text
		// itself.
		text.addVerifyListener(
				new VerifyListener() {
					public void verifyText(VerifyEvent e) {
						modifyText(e);
					}
				}
			);
		
		text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ((e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP) && table != null) {
					table.setFocus();
					e.doit = false;
					return;
				}
				// Enter runs the showDestinationInt hook first, then moves focus to the table and
				// shows the selected key.
				if (e.keyCode != SWT.CR) return;
				showDestinationInt();
				e.doit = false;
				if (table == null) return; // Falcon Eye's page has no key table
				table.setFocus();
				showDestination();
			}
		});
	}

	/**
	 * An empty hook that subclasses can override to act on Enter before the key is shown.
	 */
	protected void showDestinationInt() {
	}

	public void modifyText(VerifyEvent e) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// the text once the edit is made: e.text replaces the range start..end
		startTimer(text.getText().substring(0, e.start) + e.text + text.getText().substring(e.end));
	}

	private void startTimer(String word) {
		try {
			// shorter filter strings wait longer before the search starts
			int delay = 800 - 200 * word.length();
			if (delay < 200) delay = 200;
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// Timer tasks run on a background thread, so the search is sent back to the UI
					// thread, and it is skipped if the display or this page has been disposed by
					// then.
					if (PlatformUI.getWorkbench().getDisplay().isDisposed()) return;
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						public void run() {
							if (!composite.isDisposed()) fireFilterChanged(word);
						}
					});
				}
			}, delay);
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Replaces keyArray with the keys matching text and reloads the table with a busy cursor; the
	 * query runs inside syncExec, so it blocks the UI thread, and any failure is rethrown as a
	 * RuntimeException.
	 */
	protected void fireFilterChanged(String text) {
		try {
			PlatformUI.getWorkbench().getProgressService().
				busyCursorWhile(new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
								public void run() {
									try {
										keyArray = PioManager.getDefault().getKeyList(text);
										
										// removeAll followed by setItemCount makes the virtual
										// table request every row again through SetData.
										table.removeAll();
										if (keyArray != null) {
											table.setItemCount(keyArray.length);
											table.select(0);
											select(0); // the row shown as selected is the one Enter shows
										}
										setHeaderText();
									} catch (Exception e) {
										e.printStackTrace();
										throw new RuntimeException(e);
									}
								}
							});
						}
					});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds four buttons: search now, show the history menu, clear the field and refresh.
	 */
	public void createButtons(Composite parent)
	{
		toolBar = new ToolBar(parent, SWT.FLAT);
		toolkit.adapt(toolBar);
		toolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		ToolItem item = new ToolItem(toolBar, SWT.FLAT);
		item.setImage(Resources.getInstance().getImage(SharedImages.SEARCH));
		item.setToolTipText(Messages.KeyPage_Search);
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fireFilterChanged(text.getText());
			}
		});

		final ToolItem historyItem = new ToolItem(toolBar, SWT.FLAT);
		historyItem.setImage(Resources.getInstance().getImage(SharedImages.DOWN));
		historyItem.setToolTipText(Messages.KeyPage_ShowHistory);
		historyItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					Menu historyMenu = createHistoryMenu();
					Rectangle rect = historyItem.getBounds();
					// The menu opens just below the history button, converted from toolbar
					// coordinates to display coordinates.
					Point pt = new Point(rect.x, rect.y + rect.height);
					pt = toolBar.toDisplay(pt);
					historyMenu.setLocation(pt.x, pt.y);
					historyMenu.setVisible(true);
				} catch (Exception ex) {ex.printStackTrace();}
			}
		});
		
		ToolItem itemClear = new ToolItem(toolBar, SWT.FLAT);
		itemClear.setImage(Resources.getInstance().getImage(SharedImages.CLEAN));
		itemClear.setToolTipText(Messages.KeyPage_ClearSearch);
		itemClear.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Setting the text goes through the verify listener, so clearing the field also
				// schedules a search for the empty string.
				text.setText(""); //$NON-NLS-1$
			}
		});

		item = new ToolItem(toolBar, SWT.PUSH);
		item.setImage(Resources.getInstance().getImage(SharedImages.REFRESH));
		item.setToolTipText(Messages.KeyPage_Refresh);
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				refresh();
			}
		});
	}

	public void setShowControl(ItemPage itemPage) {
		this.itemPage = itemPage;
	}

	protected void manageHistory() {
		if (selection == null) return;
		// Removing an existing entry with the same word first moves that word to the end instead
		// of listing it twice.
		localHistory.removeIf(item -> item.word.equals(selection));
        // Together with the add below, this keeps the list at no more than 41 entries.
        if (localHistory.size() > 40) localHistory.remove(40);
        
        localHistory.add(new HistoryItem(selection, selectionId, selectionRemark));	
	}

	private Menu createHistoryMenu() {
        // The menu is built again on each click, so it always shows the current history.
        Menu historyMenu = new Menu(toolBar.getParent().getShell(), SWT.POP_UP | SWT.BAR);

        int count = 1;
        for (final HistoryItem item : localHistory) {
            MenuItem menuItem = new MenuItem(historyMenu, SWT.PUSH);
            menuItem.setText(count + ". " + item.word); //$NON-NLS-1$
            menuItem.setData(item);
            count++;

            menuItem.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                	HistoryItem item = (HistoryItem) menuItem.getData();
                	// Storage items are fetched again when the entry is chosen, not taken from the
                	// time the key was first shown.
                	List<StorageItem> items = PioManager.getDefault().getItems(item.wordid);
        			if (items.size() > 0) {
        				itemPage.showItem(item.word, item.wordid, item.remark, items);
        			} else {
        				MessageDialog.openWarning(shell, Messages.KeyPage_NotFound, MessageFormat.format(Messages.KeyPage_ItemsNotFound, text.getText()));
        			}
                }
            });
        }

        return historyMenu;
    }

	/**
	 * Clearing the field also schedules an empty search through the verify listener.
	 */
	public void refreshGroup() {
		this.targetToolBar.refresh();
		this.text.setText(""); //$NON-NLS-1$
	}

	@Override
	public void refresh() {
		fireFilterChanged(text.getText());
	}
	
	public void setText(String value) {
		this.text.setText(value);
	}
	
	public Text getText() {
		return this.text;	
	}
	
}
