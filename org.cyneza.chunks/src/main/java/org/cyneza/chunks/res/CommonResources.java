/*
 * Eagerly created singleton that loads the icon files into a JFace ImageRegistry keyed by the
 * SharedImages constant name. Each image is loaded once at construction and is looked up by
 * constant afterwards. A reverse map from each Image back to its constant is kept beside the
 * registry. Icons that fail to load are simply absent, so lookups for them return null.
 */
package org.cyneza.chunks.res;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.cyneza.chunks.CynezaChunksPlugin;

public class CommonResources {
	
	private ImageRegistry imr;

	/**
	 * Reverse index of every image that was registered successfully, filled in step with imr.
	 */
	private Map<Image, SharedImages> iconsMap = new HashMap<Image, SharedImages>();
	
	/**
	 * Built when the class is initialised, so the constructor, and with it all icon loading, runs
	 * on first use of CommonResources.
	 */
	private static CommonResources instance = new CommonResources();
	
	CommonResources() {
		imr = new ImageRegistry();
		initializeImageRegistry();
	}

	private void initializeImageRegistry() {
		
		registerImage(SharedImages.ACTION_ADD, "new.gif");
		registerImage(SharedImages.ACTION_SAVE, "save.gif");
		registerImage(SharedImages.ACTION_EDIT, "edit.gif");
		registerImage(SharedImages.ACTION_REMOVE, "delete.gif");
		registerImage(SharedImages.ACTION_SEND, "next.gif");
		registerImage(SharedImages.ACTION_REFRESH, "refresh.gif");
		registerImage(SharedImages.ACTION_PROPERTIES, "properties.gif");
		registerImage(SharedImages.ACTION_REQUEST, "warning.gif");
		registerImage(SharedImages.ACTION_RESPONSE, "word-wrap-2.gif");
		registerImage(SharedImages.ACTION_SHOW_ALL, "grid.gif");
		registerImage(SharedImages.ACTION_LOCK, "lock.gif");
		registerImage(SharedImages.ACTION_UNLOCK, "unlock.gif");
		registerImage(SharedImages.ACTION_PLUS, "plus.gif");
		registerImage(SharedImages.ACTION_MINUS, "minus.gif");
		registerImage(SharedImages.ACTION_DOWNLOAD, "download-and-open.gif");
		registerImage(SharedImages.BEGIN, "begin.gif");
		registerImage(SharedImages.HAMMER, "hammer.gif");
		registerImage(SharedImages.FILTER, "filter-2.gif");
		registerImage(SharedImages.NOFILTER, "filter-3.gif");
		registerImage(SharedImages.ARROW_DOWN, "2downarrow.gif");
		registerImage(SharedImages.ARROW_UP, "2uparrow.gif");
		registerImage(SharedImages.ARROW_RIGHT, "next-set-2.gif");
		registerImage(SharedImages.ARROW_LEFT, "previous-set-2.gif");
		registerImage(SharedImages.SEARCH, "search.gif");
		registerImage(SharedImages.AND, "and.gif");
		registerImage(SharedImages.OR, "or.gif");
		registerImage(SharedImages.OBJECTS, "objects.gif");
		registerImage(SharedImages.TICK, "tick.gif");
		registerImage(SharedImages.SUM, "sum.gif");
		registerImage(SharedImages.BRACKETS, "brackets.gif");
		registerImage(SharedImages.FOLDER, "folder.gif");

		registerImage(SharedImages.NEWS, "news.gif");
		
		registerImage(SharedImages.DB_ADD, "database-add.gif");
		registerImage(SharedImages.DB_REM, "database-remove.gif");

		registerImage(SharedImages.USERS, "users.gif");
		registerImage(SharedImages.LINK, "link.gif");

		registerImage(SharedImages.ACTION_OPEN, "open.gif");
		registerImage(SharedImages.ACTION_SEARCH, "search-and-replace.gif");
		
	}

	/**
	 * Tries two sources for icons/<fileName>: first a file path resolved against the working
	 * directory, then the same path inside the plugin bundle through find. For example, ACTION_ADD
	 * with new.gif is looked up as icons/new.gif and stored under the key ACTION_ADD. A failure in
	 * either source is swallowed, and an image is added to both maps only when one was obtained.
	 */
	private void registerImage(SharedImages imageName, String fileName) {
		IPath path = new Path("icons/" + fileName);
		ImageDescriptor desc;
		Image img = null;

		try {
			try {
				img = new Image(Display.getCurrent(), path.toOSString());
			} catch (RuntimeException e) {
				try {
					URL url = CynezaChunksPlugin.getDefault().find(path);
					desc = ImageDescriptor.createFromURL(url);
					// Passing true makes JFace return its default missing image rather than null
					// when the data can't be read.
					img = desc.createImage(true);
				} catch (RuntimeException e2) {
				}
			}
			if (img != null) {
				iconsMap.put(img, imageName);
				imr.put(imageName.name(), img);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	public Image getImage(SharedImages image) {
		// NONE is answered without a registry lookup, which gives callers an explicit way to ask
		// for no image.
		if (image == SharedImages.NONE) {
			return null;
		} else {
			// The registry owns the images it holds, so callers must not dispose them.
			return (imr.get(image.name()));
		}
	}

	public Image getImage(ImageDescriptor imageDescriptor) {

		SharedImages image = null;
		for (SharedImages registered : iconsMap.values()) {
			if (imr.getDescriptor(registered.name()).equals(imageDescriptor)) {
				image = registered;
			}
		}
		if (image == null) {
			System.out.println("No such entry in registry : " + imageDescriptor);
			image = SharedImages.DEFAULT;
		}

		return getImage(image);
	}

	public ImageDescriptor getImageDescriptor(SharedImages image) {
		return imr.getDescriptor(image.name());
	}

	public Image getImage(SharedImages image, boolean enabled) {

		if (!enabled) {
			// Not implemented : TODO
			return imr.get(image.name());
		} else {
			return imr.get(image.name());
		}
	}

	public ImageRegistry getImageRegistry() {
		return imr;
	}

	public static CommonResources getInstance() {
		return instance;
	}

	public Map<Image, SharedImages> getIconsMap() {
		return iconsMap;
	}
}
