/*
 * Singleton that, on first use, loads the plug-in's icons, colors and button font and hands them
 * out by key. Each icon is read from the icons folder, falling back to the plug-in bundle. It is
 * then stored both in an ImageRegistry under its enum constant's name and in a reverse map from
 * Image to constant. Colors and the font come mostly from the workbench display, so first use
 * needs a running workbench.
 */
package org.brinetia.ui;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.brinetia.Activator;

/**
 * <b>Resources</b> manages the colors, fonts and images used by the plug-in.
 * 
 */
public class Resources {

	/**
	 * Keys into the color and font registries, filled in the constructor; getColor returns null
	 * for any other key.
	 */
	public static final String BUTTON_COLOR = "buttonColor";//$NON-NLS-1$
	public static final String SEL_COLOR = "selColor";//$NON-NLS-1$
	public static final String SEL_2_COLOR = "sel2Color"; //$NON-NLS-1$
	public static final String BUTTON_FONT_COLOR = "buttonFontColor";//$NON-NLS-1$
	public static final String BUTTON_FONT = "buttonFont";//$NON-NLS-1$
	private ImageRegistry imr;

	/**
	 * Reverse index from each loaded Image to its constant; getImage(ImageDescriptor) walks its
	 * values to find which constants were registered.
	 */
	private Map<Image, SharedImages> iconsMap = new HashMap<Image, SharedImages>();

	private ColorRegistry colorRegistry;

	private FontRegistry fontRegistry;

	/**
	 * Created eagerly, so the constructor, with its workbench and display calls, runs the first
	 * time the class is used.
	 */
	private static Resources instance = new Resources();

	/**
	 * Construct a <b><samp>Resources</samp></b>
	 */
	Resources() {
		// The image registry must exist before initializeImageRegistry, because registerImage
		// stores each loaded icon in it.
		imr = new ImageRegistry();
		initializeImageRegistry();
		colorRegistry = new ColorRegistry();

		fontRegistry = new FontRegistry();
		// The selection color is a fixed RGB; the other three copy the display's system colors at
		// construction time.
		colorRegistry.put(SEL_COLOR, new RGB(74, 128, 214));
		colorRegistry.put(SEL_2_COLOR, PlatformUI.getWorkbench().getDisplay()
				.getSystemColor(SWT.COLOR_WHITE).getRGB());
		colorRegistry.put(BUTTON_COLOR, PlatformUI.getWorkbench().getDisplay()
				.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB());
		colorRegistry.put(BUTTON_FONT_COLOR, PlatformUI.getWorkbench()
				.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND)
				.getRGB());

		FontData[] fontData = PlatformUI.getWorkbench().getDisplay()
				.getSystemFont().getFontData();
		// Only the first FontData entry gets height 9; if the system font has more entries, they
		// keep their size.
		fontData[0].setHeight(9);

		fontRegistry.put(BUTTON_FONT, fontData);
	}

	private void initializeImageRegistry() {
		try {

			// DEFAULT is registered, but getImage(SharedImages) returns null for it; only
			// getImageDescriptor and the two-argument getImage expose its icon.
			registerImage(SharedImages.DEFAULT, "Alarme.gif");//$NON-NLS-1$
			registerImage(SharedImages.MAN, "Man.gif");//$NON-NLS-1$
			registerImage(SharedImages.CLEAN, "Back.gif");//$NON-NLS-1$
			registerImage(SharedImages.CLEAN2, "undo.gif");//$NON-NLS-1$
			registerImage(SharedImages.COMPACT, "TextSmall.gif"); //$NON-NLS-1$
			registerImage(SharedImages.CLOSE, "Cancel.gif"); //$NON-NLS-1$
			registerImage(SharedImages.HELP, "Question.gif"); //$NON-NLS-1$
			registerImage(SharedImages.HISTORY, "Loop.gif"); //$NON-NLS-1$
			registerImage(SharedImages.SEARCH, "Search.gif"); //$NON-NLS-1$
			registerImage(SharedImages.STORAGE, "Database.gif"); //$NON-NLS-1$
			registerImage(SharedImages.BURN, "Burn.gif"); //$NON-NLS-1$
			registerImage(SharedImages.SUPPORT, "Home.gif"); //$NON-NLS-1$
			registerImage(SharedImages.SAVE, "Save.gif"); //$NON-NLS-1$
			registerImage(SharedImages.EDIT, "Write.gif"); //$NON-NLS-1$
			registerImage(SharedImages.SHARE, "Poll.gif"); //$NON-NLS-1$
			registerImage(SharedImages.PLUS, "Plus.gif");//$NON-NLS-1$
			registerImage(SharedImages.MINUS, "Minus.gif");//$NON-NLS-1$
			registerImage(SharedImages.GLOBE, "Globe.gif");//$NON-NLS-1$
			registerImage(SharedImages.GEAR, "Gear.gif");//$NON-NLS-1$
			registerImage(SharedImages.TOOL, "Tool.gif");//$NON-NLS-1$
			registerImage(SharedImages.STATS3, "Stats3.gif");//$NON-NLS-1$
			registerImage(SharedImages.RSS, "Rss1.gif");//$NON-NLS-1$
			registerImage(SharedImages.REFRESH, "Refresh.gif"); //$NON-NLS-1$
			registerImage(SharedImages.DOWN, "Arrow1Down.gif");//$NON-NLS-1$
			registerImage(SharedImages.COPY, "Copy.gif");//$NON-NLS-1$
			registerImage(SharedImages.COPIRIGHT, "Copyright.gif");//$NON-NLS-1$
			registerImage(SharedImages.TRAVEL, "Travel.gif");//$NON-NLS-1$
			registerImage(SharedImages.BUBBLE, "Bubble1.gif");//$NON-NLS-1$
			registerImage(SharedImages.DOWNLOAD, "Download.gif");//$NON-NLS-1$
			registerImage(SharedImages.VIEW, "Movie.gif");//$NON-NLS-1$

		} catch (final RuntimeException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns Color for the 'key'
	 * 
	 * @param key
	 *            the color's key
	 * @return color
	 */
	public Color getColor(final String key) {
		return colorRegistry.get(key);
	}

	/**
	 * Returns the pre-defined ColorRegistry
	 * 
	 * @return org.eclipse.jface.resource.ColorRegistry
	 */
	public ColorRegistry getColorRegistry() {
		return colorRegistry;
	}

	/**
	 * @return Returns the fontRegistry.
	 */
	public FontRegistry getFontRegistry() {
		return fontRegistry;
	}

	private void registerImage(SharedImages imageName, final String fileName) {
		// Each icon is tried first as a plain file path under icons/, then looked up inside the
		// plug-in bundle.
		IPath path = new Path("icons/" + fileName);

		Image img = null;
		try {
			try {
				img = new Image(Display.getCurrent(), path.toOSString());
			} catch (RuntimeException e) {

				// fall back to loading the icon from the bundle
				try {
					URL url = FileLocator.find(Activator.getDefault()
							.getBundle(), path, null);
					ImageDescriptor desc = ImageDescriptor.createFromURL(url);
					// If this fallback also throws, img stays null and the constant is left
					// unregistered, so lookups for it return null.
					img = desc.createImage(true);

				} catch (RuntimeException e1) {
				}
			}
			if (img != null) {
				// Both structures are filled together, so every constant in iconsMap has an entry
				// in imr under its name.
				this.iconsMap.put(img, imageName);
				imr.put(imageName.name(), img);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Image getImage(SharedImages image) {
		// DEFAULT always yields null, which is also what getImage(ImageDescriptor) returns when no
		// registered descriptor matches.
		if (image == SharedImages.DEFAULT) {
			return null;
		}
		return imr.get(image.name());
	}

	Image getImage(final ImageDescriptor imageDescriptor) {
		SharedImages image = null;
		// All registered constants are checked and the last equal match wins; with no match a
		// message is printed and DEFAULT is used, so the result is null.
		for (SharedImages registered : iconsMap.values()) {
			if (imr.getDescriptor(registered.name()).equals(imageDescriptor)) {
				image = registered;
			}
		}
		if (image == null) {
			System.out.println("No such entry in registry : "
					+ imageDescriptor);
			image = SharedImages.DEFAULT;
		}
		return getImage(image);
	}

	public ImageDescriptor getImageDescriptor(final SharedImages image) {
		// Returns null for a constant whose icon failed to load, since nothing was registered
		// under its name.
		return imr.getDescriptor(image.name());
	}

	/**
	 * Returns the registered image; the enabled flag is ignored.
	 * 
	 * @param image
	 * @param enabled
	 * @return the image, or null if none is registered
	 */
	Image getImage(SharedImages image, boolean enabled) {
		// FIXME add support for enabled
		return imr.get(image.name());
	}

	/**
	 * Like getIconsMap, this hands out the live object rather than a copy, so changes made through
	 * it affect every later lookup.
	 */
	ImageRegistry getImageRegistry() {
		return imr;
	}

	/**
	 * @return Returns the instance.
	 * 
	 */
	public static Resources getInstance() {
		return instance;
	}

	Map<Image, SharedImages> getIconsMap() {
		return iconsMap;
	}
}
