/*
 * Wraps one resource metadata object as a tree node. showDetails fills a details panel with its
 * name, description, file name, size and last update. The file-name row also carries an action
 * that opens the resource in an editor.
 */
package org.cyneza.chunks.res;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.norbero.resources.IResourceMetadata;
import org.cyneza.chunks.details.Details;
import org.cyneza.form.AbstractNodeForm;

public class ResourceNodeForm extends AbstractNodeForm<IResourceMetadata> {
	public ResourceNodeForm(IResourceMetadata res) {		
		input = res;
	}

	public void showDetails() {
		Details details = new Details(Messages.ResourcesView_11); //$NON-NLS-1$
		// Any exception while reading a property is printed and the remaining properties are
		// skipped, but the panel is still shown with whatever was added before it.
		try {
			details.putProperty(Messages.ResourcesView_12, input.getName());	//$NON-NLS-1$
			details.putProperty(Messages.ResourcesView_13, input.getDescription());	//$NON-NLS-1$
			// Only this property gets an action, so it is the one tied to opening the resource.
			details.putProperty(Messages.ResourcesView_14, input.getFileName(), new ShowResourceAction());		 //$NON-NLS-1$
			details.putProperty(Messages.ResourcesView_15, input.getDataSize());		 //$NON-NLS-1$
			details.putProperty(Messages.ResourcesView_16, input.getLastUpdate());		 //$NON-NLS-1$
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		details.show();
	}
	
	/**
	 * Opens the current input in the resource editor on the active workbench page; a failure to
	 * open is only printed.
	 */
	private class ShowResourceAction extends Action {
		@Override
		public void run() {
			try {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new ResourceEditorInput(input), ResourceEditor.ID);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
	}

	public Image getImage() {
		return CommonResources.getInstance().getImage(SharedImages.NEWS);
	}

}
