/*
 * Editor input that wraps one resource metadata object and draws the editor's name and tooltip
 * from it.
 */
package org.cyneza.chunks.res;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.norbero.resources.IResourceMetadata;

public class ResourceEditorInput implements  IEditorInput {

	private final IResourceMetadata resource;

	public ResourceEditorInput(IResourceMetadata resource) {
		
		this.resource = resource;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		String name = resource.getName();
		// Never returns null, so a resource without a name gives an empty part name.
		if (null == name) {
			return "";
		}
		return name;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return resource.getDescription();
	}

	/**
	 * Returns the resource for any adapter type, which lets ResourceEditor pass null when it
	 * fetches the resource.
	 */
	public Object getAdapter(Class adapter) {
		return this.resource;
	}

}
