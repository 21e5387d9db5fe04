/*
 * Contract for loaders that read a path into a Storage, then return it.
 */
package org.brinetia.common;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IStorageProvider {

	void read(String storagePath, IProgressMonitor monitor) throws Exception;

	Storage getStorage();

}
