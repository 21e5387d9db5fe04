/*
 * Callback that receives an EntityBundle whose mapping has changed.
 */
package org.cyvevio.inface;

import org.cyvevio.bundle.EntityBundle;

public interface IBundleChangeListener {
	void bundleChanged(EntityBundle bundle);
}
