package org.cyneza.chunks.actions;

import org.cyneza.chunks.pages.Messages;
import org.cyneza.chunks.res.CommonResources;
import org.cyneza.chunks.res.SharedImages;

/**
 * Add action with the common icon and text; subclasses supply the work.
 */
public class CommonAddAction extends BusinessAction {

	public CommonAddAction() {
		setText(Messages.ADD);
		setToolTipText(Messages.ADD);
		setImageDescriptor(CommonResources.getInstance().getImageDescriptor(SharedImages.ACTION_ADD));
	}
}
