/*
 * Workbench view for browsing, adding, editing and removing resource categories and resource files
 * through a shared client object. The client and the live view are held in static fields, so
 * setClient can rebuild the tree and toolbar of whichever view is open, and clearAll detaches the
 * client. Toolbar actions open form dialogs backed by a form registry, then start jobs that save
 * or remove through the client and refresh the tree. The tree selection decides the target of edit
 * and remove and the parent category for new items.
 */
package org.cyneza.chunks.res;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;
import org.norbero.resources.IResourceCategory;
import org.norbero.resources.IResourceMetadata;
import org.norbero.resources.IResourceViewClient;
import org.cyneza.ObjectDialog;
import org.cyneza.PositionUtillity;
import org.cyneza.chunks.actions.CommonAddAction;
import org.cyneza.chunks.actions.CommonEditAction;
import org.cyneza.chunks.actions.CommonRefreshAction;
import org.cyneza.chunks.actions.CommonRemoveAction;
import org.cyneza.form.FormRegistry;
import org.cyneza.form.INodeForm;
import org.cyneza.job.AbstractJob;
import org.cyneza.job.JobStarter;

public class ResourcesView extends ViewPart {
	public static final String ID = "org.cyneza.chunks.res.ResourcesView"; //$NON-NLS-1$
	/**
	 * Set by the constructor and reset in dispose; static methods use it to reach the open view,
	 * if any.
	 */
	private static ResourcesView instance;
	/**
	 * Shared by all instances; add, edit and remove reach it without null checks, and their
	 * buttons are added only when a client is present.
	 */
	private static IResourceViewClient client;
	private Action addAction;
	private Action removeAction;
	private Action editAction;
	private Action refreshAction;
	private ResourcesTreePage treePage;  
	/**
	 * Maps the category and metadata types to the form classes the ObjectDialog uses to edit them.
	 */
	private FormRegistry formRegistry = new FormRegistry();
	
	
	public ResourcesView() {
		instance=this;		
		formRegistry.registerForm(IResourceCategory.class, ResourceCategoryForm.class);		
		formRegistry.registerForm(IResourceMetadata.class, ResourceMetadataForm.class);
	}

	@Override
	public void createPartControl(Composite parent) {
		treePage=new ResourcesTreePage(parent);
		treePage.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		contributeToActionBars();
		// A client set before the view existed is applied here; setClient handles one set
		// afterwards.
		if (client!=null){
			treePage.initTree(client.getResourceCategoryList());
		}
	}
	
	private void contributeToActionBars() {
		makeActions();
		IActionBars bars = getViewSite().getActionBars();
		// Clearing first lets repeated calls from setClient swap the toolbar without duplicate
		// buttons; add, edit and remove appear only when the client's user has permissions,
		// refresh always.
		bars.getToolBarManager().removeAll();
		if (client!=null && client.userHasPermissions()){
			bars.getToolBarManager().add(addAction);
			bars.getToolBarManager().add(editAction);
			bars.getToolBarManager().add(removeAction);
		}
		bars.getToolBarManager().add(refreshAction);
		bars.updateActionBars();;
	}

	/**
	 * Builds fresh action objects on every call; add and edit start a save job only when their
	 * dialog was confirmed.
	 */
	private void makeActions() {
		addAction=new CommonAddAction() {
			@Override
			public void run() {				
				if (addButtonAction()){
					JobStarter.startJob(new ResourceSaveJob());
				}
			}
		};
		editAction=new CommonEditAction() {
			@Override
			public void runChecked() {
				if (editButtonAction()){
					JobStarter.startJob(new ResourceSaveJob());
				}
			}
		};
		removeAction=new CommonRemoveAction() {
			@Override
			public void runChecked() {
				removeButtonAction();
			}
		};
		refreshAction=new CommonRefreshAction() {
			@Override
			public void run() {
				// Asks the client to reload, then rebuilds the tree from its category list.
				if (client!=null){
					JobStarter.startJob(new AbstractJob(Messages.ResourcesView_0, Messages.ResourcesView_1, Messages.ResourcesView_2) {
						@Override
						protected void processShow() {
							treePage.initTree(client.getResourceCategoryList());						
						}
	
						@Override
						protected void runInternal() throws Exception {
							client.refresh();
						}
					});
				}
			}
		};
	}

	/**
	 * With an open view, a new client updates the description, tree and toolbar, while null blanks
	 * the description and leaves only refresh in the toolbar.
	 */
	public static void setClient(IResourceViewClient clientInp){
		client=clientInp;
		if (instance != null) {
			if (client != null) {
				instance.setContentDescription(client.getContentDescription());
				instance.treePage.initTree(client.getResourceCategoryList());
			} else {
				instance.setContentDescription(" "); //$NON-NLS-1$
			}
			instance.contributeToActionBars();
		}		
	}
	
	@Override
	public void dispose() {
		instance=null;
		super.dispose();
	}

	/**
	 * Detaching first means the following refresh finds no client and starts no job, so the view
	 * is left with an empty tree.
	 */
	public static void clearAll() {
		setClient(null);
		if (instance!=null){
			instance.clear();				
			instance.refresh();
		}
	}

	private void refresh() {
		refreshAction.run();
	}

	private void clear() {
		treePage.clear();		
	}

	@Override
	public void setFocus() {
		treePage.setFocus();
	}
	
	public void removeButtonAction() {
		// Captured once so the removal job uses this node rather than reading the tree again.
		final INodeForm selection = treePage.getSelection();
		if (MessageDialog.openConfirm(getViewSite().getShell(), Messages.ResourcesView_17, MessageFormat.format(Messages.ResourcesView_18, treePage.getSelection()))) {
			// Only category and resource nodes are removed; any other selection, such as the root,
			// does nothing after confirmation.
			if(treePage.getSelection() instanceof ResourceCategoryNodeForm){
				JobStarter.startJob(new AbstractJob(Messages.ResourcesView_19, Messages.ResourcesView_20, Messages.ResourcesView_21) {//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					@Override
					protected void processShow() {
						refresh();
					}
	
					@Override
					protected void runInternal() throws Exception {
						client.removeResourceCategory((IResourceCategory)selection.getInput());		
					}
				});
			} else if (treePage.getSelection() instanceof ResourceNodeForm){
				// The metadata's own remove() is called right away, before the job hands the same
				// object to the client.
				IResourceMetadata metadata=(IResourceMetadata) treePage.getSelection().getInput();
				metadata.remove();

				JobStarter.startJob(new AbstractJob(Messages.ResourcesView_22, Messages.ResourcesView_23, Messages.ResourcesView_24) {//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					@Override
					protected void processShow() {
						refresh();
					}
	
					@Override
					protected void runInternal() throws Exception {
						client.removeResourceMetadata((IResourceMetadata)selection.getInput());		
					}
				});
			}
		}
	}

	/**
	 * Returns true only when an edit dialog was confirmed, which makes the edit action start a
	 * save job; the selected object is edited in place, so nothing is added.
	 */
	public boolean editButtonAction() {
		if(treePage.getSelection() instanceof ResourceCategoryNodeForm){
			IResourceCategory category=(IResourceCategory) treePage.getSelection().getInput();
			return manageCategory(category, false);
		} else if (treePage.getSelection() instanceof ResourceNodeForm){
			IResourceMetadata input=(IResourceMetadata) treePage.getSelection().getInput();
			client.setNewResourceMetadata(input);
			return manageResource(input, false);
		}
		return false;
	}

	/**
	 * With no parent category (nothing or the root selected) the dialog is skipped and the form's
	 * default type, a folder, is created directly. Returns true only if something was created and
	 * confirmed; exceptions are printed and give false.
	 */
	public boolean addButtonAction() {
		try {
			TypeSelectorForm form = new TypeSelectorForm();

			if (getParent() != null) {
				ObjectDialog dialog = new ObjectDialog(getViewSite().getShell(), form, Messages.ResourcesView_25, null, formRegistry);
				try {
					// Sizes are shown divided by 1024, e.g. a maximum of 5,242,880 displays as
					// 5120; a failure here only loses the message.
					dialog.addMessage(MessageFormat.format(Messages.ResourcesView_36, client.getMaximumResourceSize() / 1024, client.getUserQuota() / 1024, client.getAvailableSpace() / 1024));
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				if (dialog.open() == Window.OK) {
					return createRes(form);
				}
	
				return false;
			}
			return createRes(form);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A file picker for files, a new category for folders, or a chooser of the user's existing
	 * items, which are re-parented under the current parent and then handled as additions. A
	 * cancelled picker or dialog returns false.
	 */
	private boolean createRes(TypeSelectorForm form) throws IOException {
		if (form.getInput().equals(TypeSelectorForm.FILE)) {
			FileDialog fileDialog=new FileDialog(getViewSite().getShell(), SWT.OPEN);            
			String filePath=fileDialog.open();
			if (filePath!=null){
				return createResource(filePath);
			}
		} else if (form.getInput().equals(TypeSelectorForm.FOLDER)) {
			return createResourceCategory();
		} else if (form.getInput().equals(TypeSelectorForm.EXISTS_FOLDER)) {
			MyResDialog myResDialog = new MyResDialog(getSite().getShell());

			if (myResDialog.open() == Window.OK) {
				if (myResDialog.selection instanceof ResourceCategoryNodeForm) {
					IResourceCategory input = (IResourceCategory) myResDialog.selection.getInput();
					input.setParent(getParent());
					return manageCategory(input, true);
				} else if (myResDialog.selection instanceof ResourceNodeForm) {
					IResourceMetadata resourceMetadata = (IResourceMetadata) myResDialog.selection.getInput();
					resourceMetadata.setResourceCategory(getParent());
					return manageResource(resourceMetadata, true);
				}
			}
		}
		return false;
		
	}

	/**
	 * The selected category, or the category of the selected resource; null for any other
	 * selection.
	 */
	private IResourceCategory getParent() {
		IResourceCategory parent=null;
		
		if (treePage.getSelection() instanceof ResourceCategoryNodeForm){
			parent=(IResourceCategory) treePage.getSelection().getInput();
		} else if (treePage.getSelection() instanceof ResourceNodeForm){
			parent=((IResourceMetadata) treePage.getSelection().getInput()).getResourceCategory();
		}	
		
		return parent;
	}
	
	private boolean createResourceCategory() {
		IResourceCategory category=client.createResourceCategory(getParent());               
		return manageCategory(category, true);
	}
	
	/**
	 * The category is handed to the client before the dialog opens; with add true it is also added
	 * to the client on OK. Returns whether OK was pressed.
	 */
	private boolean manageCategory(IResourceCategory category, boolean add) {
		client.setNewCategory(category);
		ResourceCategoryForm form = new ResourceCategoryForm(category,client.getResourceCategoryList());
		ObjectDialog dialog = new ObjectDialog(getViewSite().getShell(), form, Messages.ResourcesView_26, null, formRegistry);
		if (dialog.open() == Window.OK) {
			if (add){
				client.addResourceCategory(category);
			} 
			return true;
		}
		return false;
	}

	/**
	 * Size limit is checked before free space, so a file over both gets only the size warning;
	 * e.g. a 3,000,000-byte file with 2,000,000 available shows 2929 and 1953.
	 */
	private boolean createResource(String filePath) throws IOException {		
		File file=new File(filePath);		
		if (file.length()>client.getMaximumResourceSize()){
			MessageDialog.openWarning(getSite().getShell(), Messages.ResourcesView_33, MessageFormat.format(Messages.ResourcesView_34, (client.getMaximumResourceSize()/1024)));			 //$NON-NLS-1$
			return false;
		}else if (file.length()>client.getAvailableSpace()){
			MessageDialog.openWarning(getSite().getShell(), Messages.ResourcesView_33, MessageFormat.format(Messages.ResourcesView_35, (client.getUserQuota()/1024), (client.getAvailableSpace()/1024), (file.length()/1024)));
			return false;
		}
		
		return manageResource(client.createResourceMetadata(getParent(), file), true);
	}
	
	/**
	 * On OK with add true, the resource is attached to the parent found from the selection at that
	 * moment.
	 */
	private boolean manageResource(IResourceMetadata resource, boolean add) {
		ResourceMetadataForm form = new ResourceMetadataForm(resource,client.getResourceCategoryList());
		ObjectDialog dialog = new ObjectDialog(getViewSite().getShell(), form, Messages.ResourcesView_27, null, formRegistry);
		
		if (dialog.open()==Window.OK) {
			if (add){
				getParent().addResourceMetadata(resource);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Modal, resizable dialog showing all of the user's categories in its own tree; selection is
	 * set only when OK is pressed, so it stays null after cancel.
	 */
	private class MyResDialog extends TitleAreaDialog {
		private Point size=new Point(500, 600);
		private ResourcesTreePage page;
		private INodeForm selection;
		
		public MyResDialog(Shell parentShell) {
			super(parentShell);
			setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL | getDefaultOrientation());
		}
		
		@Override
		protected Control createContents(Composite parent) {
			if (size!=null){
				parent.setSize(size);
			}			
			// The shell is sized and centred before the standard contents are built.
			PositionUtillity.center(parent);
		    Control control= super.createContents(parent);	    
		    setTitle(Messages.ResourcesView_31);
		    setMessage(Messages.ResourcesView_32);
			    
		    return control;
		}
			
		@Override
		protected Control createDialogArea(Composite parent) {
			page =new ResourcesTreePage(parent);
			page.initTree(client.getAllUserResourceCategoryList());
			return page.getControl();
		}

		@Override
		protected void okPressed() {
			selection = page.getSelection();
			super.okPressed();
		}
	}

	/**
	 * Saves through the client, then refreshes the tree; started by add and edit after a confirmed
	 * dialog.
	 */
	private class ResourceSaveJob extends AbstractJob {	
    	public ResourceSaveJob() {
			super(Messages.ResourcesView_28, Messages.ResourcesView_29, Messages.ResourcesView_30);
		}
		
		@Override
		protected void processShow() {
			refresh();						
		};

		@Override
		protected void runInternal() throws Exception {
			client.save();
		}
	}

}
