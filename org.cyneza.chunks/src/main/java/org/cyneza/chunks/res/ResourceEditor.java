/*
 * Single-page editor that shows a resource in an embedded browser, caching the resource's data as
 * a local file in a Resources folder under the application data folder. setInput takes the
 * resource from the editor input. addPages writes the first container's bytes to the cache file
 * when needed and then points the browser at that file.
 */
package org.cyneza.chunks.res;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.ui.IEditorInput;
import org.norbero.CommonsLangPlugin;
import org.norbero.resources.IResourceMetadata;
import org.cyneza.SimpleEditor;

public class ResourceEditor extends SimpleEditor {

	public static String ID = "org.cyneza.chunks.res.ResourceEditor";

	private Browser browser;

	IResourceMetadata resource;

	private File resourceFolder = new File(CommonsLangPlugin.getAppDataFolder(), "Resources");

	private File file;

	public ResourceEditor() {
		super();
		resourceFolder.mkdirs();
		
	}

	@Override
	public void setInput(IEditorInput input) {
		super.setInput(input);
		this.setPartName(input.getName());
		this.setTitleToolTip(input.getToolTipText());
		this.setTitleImage(CommonResources.getInstance().getImage(SharedImages.NEWS));

		// ResourceEditorInput returns its resource whatever adapter class is requested, so null
		// suffices here.
		resource = (IResourceMetadata) input.getAdapter(null);
	}

	protected void addPages() {

		try {
			browser = new Browser(getContainer(), SWT.NONE);

			addPage(browser);

			// TODO This should be done NOT in swt-thread
			if (resource != null) {
				file = new File(resourceFolder, getLocalFileName());
				// The file is written when it is missing, or when the resource has a last-update
				// time that differs from the file's modification time, and only if at least one
				// container exists. Afterwards the file's time is set to that last-update value,
				// so the next open reuses the cached copy.
				if (!file.exists()
						|| (resource.getLastUpdate() != null && resource.getLastUpdate().getTime() != file.lastModified())) {
					if (resource.getResourceContainerList().size() > 0) {
						try {
							System.out.println("*******Start Loading resource*******"+System.currentTimeMillis());
							FileUtils.writeByteArrayToFile(file, resource.getResourceContainerList()
									.get(0).getData());
							System.out.println("*******Finish Loading resource*******"+System.currentTimeMillis());
							if (resource.getLastUpdate() != null)
								file.setLastModified(resource.getLastUpdate().getTime());
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else
						System.out.println("*******Any Container not found*******");
				}
				if (file != null)
					browser.setUrl(file.getAbsolutePath());
			}

			((CTabFolder) getContainer()).setTabHeight(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds <hashCode>_<base name>. Backslashes become slashes first so that Windows paths also
	 * reduce to the base name: for a hash of 12345, docs\page.html becomes 12345_page.html. A null
	 * file name yields the suffix null.
	 */
	private String getLocalFileName() {
		String fileName = resource.getFileName();
		if (fileName != null) {
			fileName = new File(fileName.replace('\\', '/')).getName();
		}
		return resource.hashCode() + "_" + fileName;
	}

	public void doSave(IProgressMonitor monitor) {

	}

	public void doSaveAs() {

	}

	public boolean isSaveAsAllowed() {
		return false;
	}

}
