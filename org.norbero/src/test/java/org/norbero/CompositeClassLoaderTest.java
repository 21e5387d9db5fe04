/*
 * Checks that a CompositeClassLoader built from the test's own loader and a URL loader over a
 * temporary folder can find a resource that only the second loader holds, while it still loads
 * classes through the first. It also checks that ThreadClassLoaderManager swaps the thread's
 * context loader and later puts the earlier one back.
 */
package org.norbero;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompositeClassLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void compositeSeesEveryLoaderAndContextLoaderIsRestored() throws Exception {
        new File(tmp.getRoot(), "storages.cfg").createNewFile();
        ClassLoader own = getClass().getClassLoader();
        // The null parent stops this loader from delegating upward, so it sees only the folder's
        // files.
        URLClassLoader plugin = new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }, null);
        assertNull(own.getResource("storages.cfg"));

        CompositeClassLoader composite = new CompositeClassLoader(own, plugin);
        assertNotNull(composite.getResource("storages.cfg"));
        assertSame(TimeUtils.class, composite.loadClass(TimeUtils.class.getName()));

        ClassLoader before = Thread.currentThread().getContextClassLoader();
        // setContextClassLoader returns the loader it replaced; restoreContextClassLoader below
        // must reinstate that same loader.
        assertSame(before, ThreadClassLoaderManager.setContextClassLoader(composite));
        assertSame(composite, Thread.currentThread().getContextClassLoader());
        ThreadClassLoaderManager.restoreContextClassLoader();
        assertSame(before, Thread.currentThread().getContextClassLoader());
    }
}
