/*
 * Checks that LookLog writes to LookLog0.log in the user's home when no product is running. It
 * also checks that getIStatus turns an exception into an error status, with one child per stack
 * frame plus a child for the cause.
 */
package org.norbero.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.logging.Level;

import org.eclipse.core.runtime.IStatus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LookLogTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the real user.home so it can be restored after the class runs.
     */
    private static String home;

    /** Without a product the log set-up falls back to a file in the user's home. */
    @BeforeClass
    public static void setUpLog() {
        home = System.getProperty("user.home");
        // user.home must point at the temporary folder before the first getInstance, because that
        // call sets up the log file.
        System.setProperty("user.home", tmp.getRoot().getPath());
        LookLog.getInstance();
    }

    @AfterClass
    public static void restoreHome() {
        System.setProperty("user.home", home);
    }

    @Test
    public void withoutAProductTheLogGoesToTheHomeFolder() throws Exception {
        LookLog.log(LookLogTest.class.getName(), Level.WARNING, "storage not connected");
        String written = new String(Files.readAllBytes(new File(tmp.getRoot(), "LookLog0.log").toPath()), "UTF-8");
        assertTrue(written.contains("storage not connected"));
    }

    @Test
    public void statusCarriesTheStackAndTheCause() {
        Exception cause = new IllegalStateException("disk");
        Exception error = new RuntimeException("save failed", cause);
        IStatus status = LookLog.getIStatus(error, "org.norbero", "Cannot save");
        assertEquals(IStatus.ERROR, status.getSeverity());
        IStatus[] children = status.getChildren();
        // Plus one: after the frames of the error comes a child for its cause.
        assertEquals(error.getStackTrace().length + 1, children.length);
        // The cause's child holds the exception and has one child per cause stack frame.
        assertEquals(cause.getStackTrace().length, children[children.length - 1].getChildren().length);
        assertEquals(cause, children[children.length - 1].getException());
    }
}
