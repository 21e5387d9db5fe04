/*
 * Opens the resource editor on a stubbed resource and reads the text its browser shows. The first
 * open caches the resource's bytes as a file under the redirected home folder, with the resource's
 * last update as the file time. A second open with the same date shows the cached copy even though
 * the bytes have changed.
 */
package org.brinetia.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.cyneza.chunks.res.ResourceEditor;
import org.cyneza.chunks.res.ResourceEditorInput;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.INestableKeyBindingService;
import org.junit.Test;
import org.norbero.resources.IResourceContainer;
import org.norbero.resources.IResourceMetadata;

/** The resource editor: the resource's bytes cached under the product's data folder and shown in its browser. */
public class ResourceEditorTest extends BrinetiaTestCase {

	/**
	 * An array so the test can swap the bytes that every stub's getData returns.
	 */
	private final byte[][] data = { "<p>first</p>".getBytes() };

	@Test
	public void showsTheResourceFromItsCachedFile() throws Exception {
		String home = System.getProperty("user.home");
		// The cache goes under the home folder, so pointing it at the temporary folder keeps the
		// file there; the finally block restores the real value.
		System.setProperty("user.home", folder.getRoot().getPath());
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new FillLayout());
			IResourceMetadata resource = resource(new Date(1300000000000L));
			// The file name is the resource's hash code plus its base name: docs\page.html gives
			// 1234_page.html when the hash is 1234.
			File file = new File(new File(folder.getRoot(), "Brinetia/Resources"), resource.hashCode() + "_page.html");

			assertEquals("first", open(shell, resource));
			assertEquals("<p>first</p>", FileUtils.readFileToString(file, "UTF-8"));
			// The cached file's time equals the resource's last update.
			assertEquals(1300000000000L, file.lastModified());

			// the same last update: the cached copy is shown again
			data[0] = "<p>second</p>".getBytes();
			assertEquals("first", open(shell, resource));
		} finally {
			shell.dispose();
			System.setProperty("user.home", home);
		}
	}

	/** The text of the page that an editor opened on the resource shows. */
	private String open(Shell shell, IResourceMetadata resource) throws Exception {
		// Each call builds a fresh parent and disposes it at the end, so the shell can be opened
		// again.
		Composite parent = new Composite(shell, 0);
		parent.setLayout(new FillLayout());
		ResourceEditor editor = new ResourceEditor();
		// The site answers getShell and getKeyBindingService; its other methods return null or
		// false.
		editor.init(stub(IEditorSite.class, "getShell", shell, "getKeyBindingService",
				stub(INestableKeyBindingService.class)), new ResourceEditorInput(resource));
		editor.createPartControl(parent);
		shell.layout(true, true);
		shell.open();
		Browser browser = browser(parent);
		// The page loads asynchronously, so events are pumped for up to 10 seconds, sleeping 20 ms
		// when idle, until the body has text.
		long end = System.currentTimeMillis() + 10000;
		String text = null;
		while (System.currentTimeMillis() < end && (text == null || text.isEmpty())) {
			if (!shell.getDisplay().readAndDispatch())
				Thread.sleep(20);
			// Yields null while the document has no body yet, which keeps the loop going.
			text = (String) browser.evaluate("return document.body == null ? null : document.body.textContent;");
		}
		parent.dispose();
		return text;
	}

	/**
	 * Searches the parent's children depth-first and returns the first browser found, or null.
	 */
	private static Browser browser(Composite parent) {
		for (Control child : parent.getChildren()) {
			Browser found = child instanceof Browser ? (Browser) child : child instanceof Composite ? browser((Composite) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private IResourceMetadata resource(final Date lastUpdate) {
		// Its getData is answered by the proxy's shared handler with the current bytes, not the
		// null given here.
		final IResourceContainer container = stub(IResourceContainer.class, "getData", null);
		return stub(IResourceMetadata.class, "getName", "page", "getFileName", "docs\\page.html", "getLastUpdate", lastUpdate,
				"getResourceContainerList", Arrays.asList(container));
	}

	/** An implementation of the interface answering the named methods with the values, getData with the current bytes, getService with a stub. */
	@SuppressWarnings("unchecked")
	private <T> T stub(Class<T> type, final Object... answers) {
		// Handlers are checked in order: getData, then getService, then hashCode, then the name
		// and value pairs. Anything else returns false for a boolean and null otherwise.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("getData"))
				return data[0];
			if (method.getName().equals("getService"))
				return stub((Class<?>) args[0]);
			// An identity hash keeps one proxy's hash code the same across calls, so the cache
			// file name is stable between opens.
			if (method.getName().equals("hashCode"))
				return System.identityHashCode(proxy);
			// The answers alternate between a method name and its value.
			for (int i = 0; i < answers.length; i += 2)
				if (answers[i].equals(method.getName()))
					return answers[i + 1];
			return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
	}
}
