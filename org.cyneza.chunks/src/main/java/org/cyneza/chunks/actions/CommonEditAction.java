package org.cyneza.chunks.actions;

import org.cyneza.chunks.pages.Messages;
import org.cyneza.chunks.res.CommonResources;
import org.cyneza.chunks.res.SharedImages;

/**
 * Edit action with the common icon and text; subclasses supply the work.
 */
public class CommonEditAction extends BusinessAction {

	public CommonEditAction() {
		setText(Messages.EDIT);
		setToolTipText(Messages.EDIT);
		setImageDescriptor(CommonResources.getInstance().getImageDescriptor(SharedImages.ACTION_EDIT));
	}
}
