package org.cyneza.chunks.actions;

import org.cyneza.chunks.pages.Messages;
import org.cyneza.chunks.res.CommonResources;
import org.cyneza.chunks.res.SharedImages;

/**
 * Remove action with the common icon and text; subclasses supply the work.
 */
public class CommonRemoveAction extends BusinessAction {

	public CommonRemoveAction() {
		setText(Messages.REMOVE);
		setToolTipText(Messages.REMOVE);
		setImageDescriptor(CommonResources.getInstance().getImageDescriptor(SharedImages.ACTION_REMOVE));
	}
}
