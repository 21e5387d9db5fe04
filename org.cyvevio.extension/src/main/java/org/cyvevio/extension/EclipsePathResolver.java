/*
 * Turns a file name into a local file-system path inside a bundle. With no running product the
 * name comes back unchanged; otherwise the product's defining bundle is searched.
 */
package org.cyvevio.extension;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class EclipsePathResolver {
	public static String resolvePath(String fileName) throws IOException {
		IProduct product = Platform.getProduct();
		if (product != null ){
			return resolvePath(product.getDefiningBundle(), fileName);
		}
		return fileName;
	}

	public static String resolvePath(String bundleName, String fileName) throws IOException {
        return resolvePath(Platform.getBundle(bundleName), fileName);
    }

	public static String resolvePath(Bundle bundle, String fileName) throws IOException {
		// The leading slash makes the name relative to the bundle root, and toFileURL may extract
		// packed content to disk so that a plain path exists.
		URL url = FileLocator.find(bundle, new Path("/"+fileName), null);
		return FileLocator.toFileURL(url).getPath();
	}
}
