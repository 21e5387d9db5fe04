/*
 * Tree node for a resource category that builds its whole subtree eagerly and shows the category's
 * fields in a details view.
 */
package org.cyneza.chunks.res;

import org.eclipse.swt.graphics.Image;
import org.norbero.resources.IResourceCategory;
import org.norbero.resources.IResourceMetadata;
import org.cyneza.chunks.details.Details;
import org.cyneza.form.AbstractNodeForm;

public class ResourceCategoryNodeForm extends AbstractNodeForm<IResourceCategory> {

	public ResourceCategoryNodeForm(IResourceCategory cat){
		super();
		input = cat;
		// Child categories are added before the category's resources, so subcategories come first
		// within each node. The recursion walks the full category hierarchy at construction time.
		for(IResourceCategory category : cat.getChildList()){
			addChild(new ResourceCategoryNodeForm(category));
		}
		for(IResourceMetadata res : cat.getResourceMetadataList()){
			addChild(new ResourceNodeForm(res));
		}
	}
	
	public Image getImage() {
		return CommonResources.getInstance().getImage(SharedImages.FOLDER);
	}

	public void showDetails() {
		Details details = new Details(Messages.ResourcesView_7);

		// A failure while reading a field is printed, and the details are still shown with the
		// properties put so far.
		try {
			details.putProperty(Messages.ResourcesView_8, input.getName());
			details.putProperty(Messages.ResourcesView_9, input.getDescription());
			details.putProperty(Messages.ResourcesView_10, input.getLastUpdate());
		} catch (Exception e) {
			e.printStackTrace();
		}

		details.show();
	}

	
}
