/*
 * Builds an SWT panel that shows the storage items of one key as sections of an expand bar. Each
 * section holds the item's text with tagged runs highlighted, a context menu and, if a preference
 * allows, a row of attachments. showItem rebuilds the bar from a list. The edit, copy and
 * attachment actions call PioManager and then rebuild through refresh, which reloads the items for
 * the stored keyId; remove and move instead clear the bar and notify the IRefreshListener.
 * Attachment viewing, saving and importing run in WorkJobs whose runInternal does the file and
 * storage work and whose processShow updates the UI, and the shared tempFile field carries the
 * temporary copy between those two steps.
 */
package org.brinetia.ui.page;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.cyvevio.utils.LangUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.norbero.crypt.CryptUtilities;
import org.brinetia.Activator;
import org.brinetia.common.ItemData;
import org.brinetia.common.ItemResource;
import org.brinetia.common.PioManager;
import org.brinetia.common.ResourceStorage;
import org.brinetia.common.Storage;
import org.brinetia.common.StorageItem;
import org.brinetia.common.StorageKey;
import org.brinetia.ui.Resources;
import org.brinetia.ui.SharedImages;
import org.brinetia.ui.forms.ItemResourceForm;
import org.brinetia.ui.forms.KeyItemAddForm;
import org.brinetia.ui.forms.KeyItemEditForm;
import org.brinetia.ui.forms.StorageForm;
import org.cyneza.ObjectDialog;
import org.cyneza.job.JobStarter;
import org.cyneza.job.WorkJob;

/**
 * Panel for displaying item
 *
 */
public class ItemPage {

	private FormToolkit toolkit;
	/**
	 * Expand bar currently shown; each showItem replaces it and clear disposes it, so every use
	 * first checks isDisposed.
	 */
	ExpandBar bar;
	private Shell shell;
	/**
	 * Key whose items are shown; set by showItem and read by refresh to reload the items after an
	 * action.
	 */
	private Integer keyId;
	private Composite createComposite;
	private Image image;
	private FontRegistry registry;
	/**
	 * Temporary copy of an attachment, set by createTempFile inside the view and import jobs and
	 * deleted and reset to null in their processShow; all such jobs share this one field.
	 */
	protected File tempFile;
	/**
	 * Notified after remove and move, where the item leaves this key and the panel is cleared
	 * rather than reloaded.
	 */
	private IRefreshListener listener;

	public ItemPage(Composite parent) {
		shell = parent.getShell();
		toolkit = new FormToolkit(parent.getDisplay());

		// Root control returned by getControl; its FillLayout lets the single expand bar fill it,
		// and its width drives header padding and section heights.
		createComposite = toolkit.createComposite(parent);
		createComposite.setLayout(new FillLayout());

		image = Resources.getInstance().getImage(SharedImages.STATS3);
		registry = new FontRegistry(parent.getDisplay());

		// recompute the heights of expanded items on resize
		createComposite.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// The bar is absent before the first showItem and stays disposed after clear, so a
				// resize then has nothing to lay out.
				if (bar == null || bar.isDisposed()) {
					return;
				}
				for (ExpandItem item : bar.getItems()) {
					if (item.getExpanded()) {
						// Only expanded sections are resized; setItemHeight measures at the new
						// width, so wrapped text gets a matching height.
						setItemHeight(item);
					}
				}
				bar.redraw();

			}
		});
	}

	/**
	 * Disposing the bar also disposes every section, its controls and menus; the field keeps the
	 * disposed reference, which other methods detect with isDisposed.
	 */
	public void clear() {
		if (bar != null && !bar.isDisposed()) {
			bar.dispose();
		}
	}

	/**
	 * add an item to showing, if is already presents,
	 * then clear existing bar and renew items
	 * @param source
	 * @param keyId
	 * @param remark
	 * @param items
	 */
	public void showItem(String source, Integer keyId, String remark,
			List<StorageItem> items) {
		// Stored even when the list is empty, so a later refresh still reloads this key.
		this.keyId = keyId;
		try {
			if (items == null || items.size() == 0) {
				clear();
			} else {
				if (bar != null && !bar.isDisposed()) {
					bar.dispose();
				}
				// With a null source the old bar is disposed above but no new one is built, so the
				// panel stays empty.
				if (source != null) {
					bar = new ExpandBar(createComposite, SWT.V_SCROLL);
					toolkit.adapt(bar);
					for (int index = 0; index < items.size(); index++) {
						// Each item is inserted at its list index, so sections keep the order of
						// the list.
						buildItem(source, remark, index, items.get(index));
					}
					bar.setSpacing(4);
					// The new bar needs a layout pass before it appears; shake forces one by
					// nudging the composite size.
					shake();
				}
			}

		} catch (Exception e) {
			// Any failure while building is printed and swallowed, which can leave a partly built
			// bar on screen.
			e.printStackTrace();
		}
	}

	private void buildItem(String source, String remark, int index,
			StorageItem item) {
		// The item's storage supplies the name in the header and is passed to the edit, remove and
		// move actions.
		Storage storage = PioManager.getDefault().getStorage(item.getStorageId());
		Composite comp = toolkit.createComposite(bar, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableWrapLayout layout = new TableWrapLayout();
		layout.leftMargin = 10;
		layout.rightMargin = 10;
		layout.topMargin = 5;
		comp.setLayout(layout);
		createLabels(remark, item, storage, comp);
		// The attachment row is only built when this boolean preference is set.
		if (Activator.getDefault().getPreferenceStore().getBoolean("showAttachmentsPreference")) {
			createAttachmentPanel(source, comp, item);
		}

		// add title
		ExpandItem expandItem = new ExpandItem(bar, SWT.NONE, index);
		expandItem.setText(createHeaderString(item, storage));

		expandItem.setData(item.getText().length());
		expandItem.setControl(comp);
		// The section's data ends up being the StorageItem itself.
		expandItem.setData(item);

		expandItem.setImage(image);
		// && binds tighter than ||, so this reads (first section and preference "first") or
		// preference "all"; any other value leaves the section collapsed.
		if (index == 0 && Activator.getDefault().getPreferenceStore().getString("expandItemsPreference").equals(
				"first")
				|| Activator.getDefault().getPreferenceStore().getString("expandItemsPreference").equals("all")) {
			expandItem.setExpanded(true);
		}
		// Height is set even for collapsed sections so they open at the right size.
		setItemHeight(expandItem);
	}

	private String createHeaderString(StorageItem item, Storage storage) {
		// Target pixel width for the padded header, 150 pixels short of the composite.
		int widthP = createComposite.getSize().x - 150;
		// Character budget for the item text: (composite width + 40) divided by the system font
		// height, minus the storage name length and 50. Example: width 1000, font height 9, name
		// "Work" gives 1040 / 9 = 115, minus 54, so 61 characters; a narrow composite gives zero
		// or less and falls back to 30.
		int width = ((createComposite.getSize().x + 40) / createComposite.getDisplay().getSystemFont().getFontData()[0].getHeight())
				- (storage.getNameEn().length() + 50);
		if (width <= 0) {
			width = 30;
		}
		String headerText;
		// Longer texts are cut to the budget and "..." is appended.
		if (item.getText().length() > width) {
			headerText = item.getText().substring(0, width) + "...";
		} else {
			headerText = item.getText();
		}
		headerText = headerText + "   ";
		String storageLabel = ("   " + storage.getNameEn());
		// calculate spacebars count
		GC gc = new GC(createComposite);
		Point size = gc.stringExtent(headerText);
		int count = 1;
		String addStr = " ";
		try {
			// Adds one space per pass and remeasures text, padding and storage label until the
			// pixel width reaches widthP. The first test measures only headerText, so if that is
			// already wider the loop never runs and count stays 1.
			while (size.x < widthP) {
				count++;
				addStr = LangUtils.repeat(" ", count);
				size = gc.stringExtent(headerText + addStr + storageLabel);
			}
		} finally {
			// The GC wraps a native resource, so it is disposed in finally even if measuring
			// fails.
			gc.dispose();
		}
		headerText = headerText + LangUtils.repeat(" ", count) + storageLabel;
		return headerText;
	}

	private void setItemHeight(ExpandItem item) {
		// Preferred height of the section's control at the full width of the outer composite, plus
		// 10 pixels of padding; a computed 120 gives 130.
		Point computeSize = item.getControl().computeSize(createComposite.getSize().x, SWT.DEFAULT);
		item.setHeight(computeSize.y + 10);
	}

	private void createLabels(String remark, StorageItem item, Storage storage, Composite comp) {
		// A null, empty or literal "null" remark produces no label.
		if (remark != null && remark.length() > 0 && !remark.equals("null")) {
			Label remarkLabel = toolkit.createLabel(comp, "[" + remark + "]",
					SWT.WRAP);
			remarkLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
			// Bold variant of the label's current font face, taken from the registry created in
			// the constructor.
			remarkLabel.setFont(registry.getBold(remarkLabel.getFont().getFontData()[0].getName()));
		}
		// The menu is attached to the text control, so right-clicking the text offers edit,
		// remove, copy and move.
		Control control = createStyledText(item.getText(), comp);
		createItemMenu(storage, control, item);
		control.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
	}
	
	public void createAttachmentPanel(String name, Composite cc,
			final StorageItem item) {
		// Two-column box: the add button on the left and the attachment links on the right.
		final Composite composite = toolkit.createComposite(cc, SWT.NONE);
		composite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		composite.setLayout(layout);
		composite.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				// Draws a blue rounded border inset by one pixel on every paint.
				e.gc.setForeground(PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_BLUE));
				
				e.gc.drawRoundRectangle(1, 1, composite.getSize().x - 2, composite.getSize().y - 2, 8, 8);
			}
	
		});
		ToolBar toolBar = new ToolBar(composite, SWT.FLAT);
		toolBar.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE));
		toolkit.adapt(toolBar);
		ToolItem addItem = new ToolItem(toolBar, SWT.FLAT);
		addItem.setImage(Resources.getInstance().getImage(SharedImages.PLUS));
		addItem.setToolTipText(Messages.ItemPage_AddAttchment);
		addItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// Passing null makes manageResource create a new attachment.
					manageResource(item, null);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		Composite content = toolkit.createComposite(composite);
		// Resources are read once while the panel is built; after a change the panel is rebuilt
		// through refresh so the counts and links stay current.
		final List<ItemResource> resources = PioManager.getDefault().getResources(item);
		content.setToolTipText(Messages.ItemPage_Attachments + resources.size() + Messages.ItemPage_Items);
		composite.setToolTipText("Attachments :" + resources.size() + "  Items");
		content.setLayout(new RowLayout());
		// Attachments appear in name order; String.compareTo is case-sensitive, so "Zeta" sorts
		// before "alpha".
		Collections.sort(resources, new Comparator<ItemResource>() {
			@Override
			public int compare(ItemResource first, ItemResource second) {
				// resources without a name are shown as unnamed, sort them as empty names
				String firstName = first.getName() == null ? "" : first.getName();
				String secondName = second.getName() == null ? "" : second.getName();
				return firstName.compareTo(secondName);
			}
		});

		for (final ItemResource itemResource : resources) {
			// Null entries in the list are skipped.
			if (itemResource != null) {
				createAttachment(content, item, itemResource);
			}
		}
	}

	/**
	 * create attachment ui
	 * @param content
	 * @param item
	 * @param itemResource
	 */
	private void createAttachment(Composite content, final StorageItem item,
			final ItemResource itemResource) {
		ImageHyperlink hyperlink = toolkit.createImageHyperlink(content,
				SWT.WRAP);
		String text;
		if (itemResource.getName() == null
				|| itemResource.getName().length() == 0) {
			// A null or empty name shows the no-name text, which is also used for the icon lookup.
			text = Messages.ItemPage_NoName;
		} else {
			text = itemResource.getName();
		}
		// The icon comes from the workbench editor registry by file name, so the extension picks
		// it; createImage makes a new image for every link.
		hyperlink.setImage(PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(text).createImage());
		hyperlink.setData(itemResource);
		hyperlink.setText(text);
		hyperlink.setToolTipText(itemResource.getDescription() == null ? Messages.ItemPage_NoDescr : itemResource.getDescription());
		hyperlink
				.addHyperlinkListener(new IHyperlinkListener() {

					@Override
					public void linkExited(HyperlinkEvent e) {
					}

					@Override
					public void linkEntered(HyperlinkEvent e) {
					}

					@Override
					public void linkActivated(HyperlinkEvent e) {
						// The resource is read back from the widget data set above, the same
						// object passed to this method.
						showResourceEditor(item, (ItemResource) e.widget.getData());
					}
				});
		// menu for attachment
		createResourceMenu(hyperlink, item, itemResource);
	}

	/**
	 * set up a drop target on the control
	 * @param control
	 */
	private void provideDND(Control control) {
		
		// The target offers move, copy and default operations and five transfer types, but the
		// drop handler below only accepts a copy.
		int operations = DND.DROP_MOVE|DND.DROP_COPY|DND.DROP_DEFAULT;
		Transfer[] formats = new Transfer[] { TextTransfer.getInstance(),
				FileTransfer.getInstance(), ImageTransfer.getInstance(),
				HTMLTransfer.getInstance(), URLTransfer.getInstance() };

		DropTarget target = new DropTarget(control, operations);
		target.setTransfer(formats);
		target.addDropListener(new DropTargetAdapter() {
			@Override
	    	 public void drop(DropTargetEvent event) {
				// A drop without data is refused.
				if (event.data == null) {
			        event.detail = DND.DROP_NONE;
			        return;
	    		 }
	    		 // Copy is chosen whenever the source allows it; any other operation is refused.
	    		 if ((event.operations & DND.DROP_COPY) != 0) {
	    			 event.detail = DND.DROP_COPY;
	    		  } else {
			   	// other operation are not allowed
			   	event.detail = DND.DROP_NONE;
			  	}
	    		 System.out.println("----------sdfsdf-----------"+event.currentDataType.toString());
	    	}
		});
	}

	protected void removeResource(StorageItem item, ItemResource itemResource) {
		// After removal the whole panel is rebuilt for the current key.
		PioManager.getDefault().removeResource(item, itemResource);
		refresh(item);
	}

	/**
	 * Hyperlink menu
	 * @param control
	 * @param storageItem
	 * @param resource
	 */
	private void createResourceMenu(Control control, 
			final StorageItem storageItem, final ItemResource resource) {
		// The popup menu belongs to the hyperlink, giving view, save, edit and remove for that one
		// attachment.
		Menu menu = new Menu(control.getShell(), SWT.BAR | SWT.POP_UP);
		control.setMenu(menu);
		MenuItem me = new MenuItem(menu, SWT.PUSH);
		me.setText(Messages.ItemPage_View);

		me.setImage(Resources.getInstance().getImage(SharedImages.VIEW));
		me.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showResourceEditor(storageItem, resource);
			}
		});
		me = new MenuItem(menu, SWT.PUSH);
		me.setText(Messages.ItemPage_SaveInFile);
		me.setImage(Resources.getInstance().getImage(SharedImages.SAVE));
		me.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				saveResource(storageItem, resource);
			}
		});
		me = new MenuItem(menu, SWT.PUSH);
		me.setText(Messages.ItemPage_Edit);
		me.setImage(Resources.getInstance().getImage(SharedImages.EDIT));
		me.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				manageResource(storageItem, resource);
			}
		});
		me = new MenuItem(menu, SWT.PUSH);
		me.setText(Messages.ItemPage_Remove);
		me.setImage(Resources.getInstance().getImage(SharedImages.MINUS));
		me.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeResource(storageItem, resource);
			}
		});

	}

	protected void saveResource(final StorageItem storageItem,
			final ItemResource resource) {
		final FileDialog fd = new FileDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), SWT.SAVE);
		// The dialog is prefilled with the attachment name; a cancelled dialog returns null and
		// nothing is saved.
		fd.setFileName(resource.getName());
		final String open = fd.open();
		if (open != null) {
			JobStarter.startJob(new WorkJob() {

				@Override
				protected void runInternal() throws Exception {
					// Internal content is fetched from storage and decoded using the recorded
					// content size; other resources are copied from the file or http(s) URL built
					// by buildURL.
					if (resource.getStorage().equals(ResourceStorage.INTERNAL.name())
							|| resource.getStorage().equals(ResourceStorage.INTERNAL_ONLY.name())) {
						String content = PioManager.getDefault().getContent(storageItem, resource);
						FileUtils.writeByteArrayToFile(new File(open), CryptUtilities.decodeBytes(content, resource.getContentSize()));

					} else {
						FileUtils.copyURLToFile(buildURL(resource), new File(open));
					}
					
				}


				@Override
				protected void processShow() {
					// Reports the attachment name and target path.
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.ItemPage_Save, MessageFormat.format(Messages.ItemPage_AttachmentSaved, resource.getName(), open));
				}
			});
		}
	}

	/**
	 * show resource in a dialog
	 * @param storageItem
	 * @param resource
	 */
	protected void showResourceEditor(final StorageItem storageItem, final ItemResource resource) {
		// Internal attachments are first written to a temporary file; others open directly on
		// their stored URL.
		if (resource.getStorage().equals(ResourceStorage.INTERNAL_ONLY.name())
				|| resource.getStorage().equals(ResourceStorage.INTERNAL.name())) {
			JobStarter.startJob(new WorkJob() {
				// Starts as the stored URL and is replaced by the temp file path only when stored
				// content is non-empty, so empty content falls back to the URL.
				String url;
				{url = resource.getUrl();}

				@Override
				protected void runInternal() throws Exception {
					createTempFile(resource);
					String content = PioManager.getDefault().getContent(storageItem, resource);
					if (content.length() > 0) {
						FileUtils.writeByteArrayToFile(tempFile, CryptUtilities.decodeBytes(content, resource.getContentSize()));
						url = tempFile.getPath();
					}
					
				}

				@Override
				protected void processShow() {
					new ResourceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), url).open();
					// The temporary copy is deleted once the dialog's open returns.
					if (tempFile != null && tempFile.exists()) {
						try {
							tempFile.delete();
						} finally {}
					}
					// Reset so the next job does not see a stale file.
					tempFile = null;
				}
			});
		} else {
			new ResourceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), resource.getUrl()).open();
		}
	}

	protected void manageResource(final StorageItem item,
			final ItemResource itemResourceIn) {
		// A null resource means a new one: the form edits a fresh ItemResource and the final save
		// is flagged as a creation.
		final ItemResourceForm itemResourceForm = new ItemResourceForm(
				itemResourceIn == null ? new ItemResource() : itemResourceIn);
		ObjectDialog<ItemResource> objectDialog = new ObjectDialog<ItemResource>(
				shell, itemResourceForm, Messages.ItemPage_SetUpAttachment, Messages.ItemPage_ManageAttachmentProperties);
		// The form's input object is taken before the dialog opens and is what gets saved after
		// OK.
		final ItemResource res = itemResourceForm.getInput();
		if (objectDialog.open() == Dialog.OK) {
			JobStarter.startJob(new WorkJob() {
				private ItemData data;

				@Override
				protected void processShow() {
					refresh(item);
					if (tempFile != null && tempFile.exists()) {
						try {
							tempFile.delete();
						} finally {}
					}
					tempFile = null;
				}
				
				@Override
				protected void runInternal() throws Exception {
					// Only new internal attachments import content; edits and external attachments
					// save just the record, with data still null.
					if (itemResourceIn == null  // new resource
							&& (res.getStorage().equals(ResourceStorage.INTERNAL.name()) 
								|| res.getStorage().equals(ResourceStorage.INTERNAL_ONLY.name()))) {
						// deliver from url - to local - to storeage
						createTempFile(res);
						URL url = buildURL(res);
						// The source is copied into the temp file, read back and encoded into
						// ItemData keyed by the resource id; the raw byte count is stored as the
						// content size that decodeBytes later uses.
						FileUtils.copyURLToFile(url, tempFile);
						data = new ItemData(res.getId());
						byte[] readFileToByteArray = FileUtils.readFileToByteArray(tempFile);
						data.setContent(CryptUtilities.encodeBytes(readFileToByteArray));
						res.setContentSize((long) readFileToByteArray.length);
						// when INTERNAL_ONLY also delete file, ony content save
						if (res.getStorage().equals(ResourceStorage.INTERNAL_ONLY.name())
								&& url.getProtocol().equals("file")) {
							File file = new File(url.toURI());
							if (file.exists()) {
								file.delete();
							}
						}
					}
					// The last argument is true only when a new resource is created.
					PioManager.getDefault().saveResource(item, res, data, itemResourceIn == null);
				}
			});
		}
	}

	private void createTempFile(final ItemResource res) throws IOException {
		// Creates the manager's temp folder if it does not exist yet.
		File tempFolder = new File(PioManager.getDefault().getTempPath());
		if (!tempFolder.exists()) {
			tempFolder.mkdirs();
		}
		// The resource name becomes the suffix, so the file keeps its extension; with a null name
		// Java uses ".tmp".
		tempFile = File.createTempFile("xxxxx_", res.getName(), tempFolder);
	}

	// browser implemention
	private Control createBrowserText(String text, Composite cc) {
		// Renders the text as HTML with JavaScript enabled.
		Browser b = new Browser(cc, 16);
		b.setJavascriptEnabled(true);
		b.setText(text);
		return b;
	}
	
	// font implementation
	private Control createFormText(String text, Composite cc) {
		FormText formText = toolkit.createFormText(cc, true);
		// Colour keys that the markup's span tags can refer to.
		formText.setColor("dark_red", PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
		formText.setColor("magenta", PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_MAGENTA));//$NON-NLS-1$
		formText.setColor("dark_green", PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
		formText.setColor("blue", PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_BLUE));
		// Font tags are rewritten to span tags, which FormText markup styles with the colour keys
		// registered above.
		text = text.replaceAll("<font", "<span").replaceAll("</font", "</span");
		try {
			// The text is wrapped in form and paragraph tags and parsed as markup; markup that
			// fails to parse is printed and the control stays empty.
			formText.setText("<form><p>"+ text + "</p></form>", true, true);
		} catch (Exception e) {
			System.out.println("---------err----------" + text);
			e.printStackTrace();
		}
		return  formText;
	}
	
	private Control createStyledText(String text, Composite cc) {
		// Read-only wrapped text; tags are stripped and each tagged run becomes a blue-on-white
		// StyleRange. Example: "ab<b>cd</b>ef" gives "abcdef" with one range at 2, length 2.
		StyledText st = new StyledText(cc, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		st.setRightMargin(3);
		st.setLeftMargin(3);
		st.setBlockSelection(true);
		st.setWordWrap(true);
		st.setJustify(true);
		Color blue = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_BLUE);
		Color white = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WHITE);
		String str = text;
		List<StyleRange> ranges = new ArrayList<StyleRange>();
		StringBuilder sb = new StringBuilder();
		int tagStart = str.indexOf("<");
		while (tagStart >= 0 && str.indexOf("</") >= 0) {	// a "<" with no closing tag after it stays as text
			if (tagStart > 0 && str.length() > tagStart) {
				sb.append(str.substring(0, tagStart));
			}
			// In the example closeStart is 7 and tagEnd 4, so "cd" is appended at position 2 and
			// the range length is 7 - 4 - 1 = 2.
			int closeStart = str.indexOf("</");		// closing tag
			int tagEnd = str.indexOf(">");
			int position = sb.length();
			if (tagEnd + 1 < closeStart && str.length() > closeStart) {
				sb.append(str.substring(tagEnd + 1, closeStart));
			}
			ranges.add(new StyleRange(position, closeStart - tagEnd - 1, blue, white));
			if (closeStart + 2 <= str.length()) {
				// Drops the text through "</", leaving "b>ef" in the example.
				str = str.substring(closeStart + 2, str.length());
			}
			// Skips the closing tag's name up to its ">", leaving "ef".
			int closeEnd =  str.indexOf(">");
			if (closeEnd + 1 <= str.length()) {
				str = str.substring(closeEnd + 1, str.length());
			}
			tagStart = str.indexOf("<");
		}
		// Text after the last tagged run is kept as it is.
		sb.append(str);
		StyleRange[] array = ranges.toArray(new StyleRange[0]);
		st.setText(sb.toString());
		// Ranges are built in text order, which StyledText requires.
		st.setStyleRanges(array);
		return st;
	}

	private void shake() {
		// Growing the height by one pixel and shrinking it back makes the composite lay out the
		// new bar.
		int shakeSize = 1;
		createComposite.setSize(createComposite.getSize().x,
				createComposite.getSize().y + shakeSize);
		createComposite.setSize(createComposite.getSize().x,
				createComposite.getSize().y - shakeSize);
	}

	/**
	 * create item's MENU
	 * @param storage
	 * @param control
	 * @param storageItem
	 */
	private void createItemMenu(final Storage storage, Control control,
			final StorageItem storageItem) {
		// The popup menu belongs to the item's text control.
		Menu menu = new Menu(control.getShell(), SWT.BAR | SWT.POP_UP);
		control.setMenu(menu);
		
		MenuItem me;
		me = new MenuItem(menu, SWT.PUSH);
		me.setText("Edit");

		me.setImage(Resources.getInstance().getImage(SharedImages.EDIT));
		me.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editAction(storage, storageItem);
			}
		});
		me = new MenuItem(menu, SWT.PUSH);
		me.setText("Remove");

		me.setImage(Resources.getInstance().getImage(SharedImages.MINUS));
		me.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeAction(storage, storageItem);
			}
		});
		me = new MenuItem(menu, SWT.PUSH);
		me.setText(Messages.ItemPage_Copy);

		me.setImage(Resources.getInstance().getImage(SharedImages.COPY));
		me.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				copyAction(storageItem);
			}
		});
		me = new MenuItem(menu, SWT.PUSH);
		me.setText(Messages.ItemPage_Move);
		me.setImage(Resources.getInstance().getImage(SharedImages.GEAR));
		me.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveAction(storage, storageItem);
			}
		});
	}

	/**
	 * move action
	 * @param storage
	 * @param storageItem
	 */
	protected void moveAction(final Storage storage, final StorageItem storageItem) {
			// Lists all storages in a 700 by 500 dialog; on OK the item and its key move to the
			// chosen storage.
			ObjectDialog<Storage> objectDialog = new ObjectDialog<Storage>(shell, new StorageForm(),
				"Move", Messages.ItemPage_PleaseSelectStorageForMoving,
				PioManager.getDefault().getStorageList(), new Point(700, 500));
		if (objectDialog.open() ==  Dialog.OK) {
			PioManager.getDefault().moveItemAndKey(storage, 
					PioManager.getDefault().getKey(storageItem.getKeyId(), storageItem.getStorageId()), storageItem, objectDialog.getSelection());
			// The moved item no longer belongs to this view, so the panel is cleared and the
			// listener notified instead of reloading.
			clear();
			refreshListener();
		}
	}

	/**
	 * copy action
	 * @param storageItem
	 */
	protected void copyAction(final StorageItem storageItem) {
		ObjectDialog<Storage> objectDialog = new ObjectDialog<Storage>(shell, new StorageForm(),
				"Move", Messages.ItemPage_SelectStorForCopy,
				PioManager.getDefault().getStorageList(), new Point(700, 500));
		if (objectDialog.open() ==  Dialog.OK) {
			// Saves the item and its key into the chosen storage, then reloads the items of the
			// current key.
			PioManager.getDefault().saveKeyItem(objectDialog.getSelection(),
					PioManager.getDefault().getKey(storageItem.getKeyId(), storageItem.getStorageId()), storageItem);
			refresh(storageItem);
		}
	}

	protected void removeAction(Storage storage, StorageItem storageItem) {
		// Nothing is removed unless the user confirms.
		if (MessageDialog.openConfirm(shell, Messages.ItemPage_Removing, Messages.ItemPage_RemoveConfirmation)) {
			PioManager.getDefault().removeItemAndKey(storage, storageItem);
			clear();
			refreshListener();
		}
	}

	private void refreshListener() {
		if (listener != null) {
			listener.refresh();
		}
	}

	private void refresh(StorageItem storageItem) {
		// Reloads the key from keyId and the item's storage plus all items of keyId; a missing key
		// or an empty list clears the panel, otherwise showItem resets keyId from the key.
		StorageKey key = PioManager.getDefault().getKey(keyId, storageItem.getStorageId());
		List<StorageItem> items = PioManager.getDefault().getItems(keyId);
		if (key != null && items.size() > 0) {
			showItem(key.getKeyWord(), key.getId(), key.getRemark(), items);
		} else {
			clear();
		}
	}

	protected void editAction(Storage storage, StorageItem storageItem) {
		try {
			// The form receives the item and its key; on OK both are saved and the panel reloaded,
			// and any failure is printed and rethrown unchecked.
			KeyItemEditForm keyItemForm = new KeyItemEditForm(storageItem,
					PioManager.getDefault().getItemKey(storageItem));
			ObjectDialog dialog = new ObjectDialog(shell, keyItemForm, "Edit", Messages.ItemPage_EditProperties);
			if (dialog.open() == Dialog.OK) {
				PioManager.getDefault().saveKeyItem(storage, keyItemForm.getKeyInput(), keyItemForm.getInput());
				refresh(storageItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	protected void addAction(Storage storage) {
		try {
			// The new item is bound to the storage id and the new key to the storage's source; the
			// panel is not reloaded afterwards.
			KeyItemAddForm keyItemForm = new KeyItemAddForm(
					new StorageItem(storage.getId()), new StorageKey(
							storage.getSource()));
			ObjectDialog dialog = new ObjectDialog(shell, keyItemForm, Messages.ItemPage_Add, Messages.ItemPage_EnterProperties);
			if (Dialog.OK == dialog.open()) {
				PioManager.getDefault().saveKeyItem(storage, keyItemForm.getKeyInput(),
						keyItemForm.getInput());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public Composite getControl() {
		return createComposite;
	}

	public void setListener(IRefreshListener listener) {
		this.listener = listener;
	}
	
	private URL buildURL(ItemResource resource) throws MalformedURLException {
		URL url = null;
		// Text that starts with neither "http:" nor "https:" is treated as a local path and turned
		// into a file URL.
		if (!resource.getUrl().startsWith("http:") && !resource.getUrl().startsWith("https:")) {
			url = new File(resource.getUrl()).toURI().toURL();
		} else {
			url = new URL(resource.getUrl());
		}
		return url;
	}


}
