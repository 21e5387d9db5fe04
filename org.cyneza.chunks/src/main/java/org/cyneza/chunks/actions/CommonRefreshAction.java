package org.cyneza.chunks.actions;

import org.cyneza.chunks.pages.Messages;
import org.cyneza.chunks.res.CommonResources;
import org.cyneza.chunks.res.SharedImages;

/**
 * Refresh action with the common icon and text; subclasses supply the work.
 */
public class CommonRefreshAction extends BusinessAction {

	public CommonRefreshAction() {
		setText(Messages.REFRESH);
		setToolTipText(Messages.REFRESH);
		setImageDescriptor(CommonResources.getInstance().getImageDescriptor(SharedImages.ACTION_REFRESH));
	}
}
