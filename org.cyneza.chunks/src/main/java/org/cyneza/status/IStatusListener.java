package org.cyneza.status;

import org.eclipse.core.runtime.IStatus;

/**
 * Told of each new status of a form.
 */
public interface IStatusListener {

	void statusChanged(IStatus status);
}
