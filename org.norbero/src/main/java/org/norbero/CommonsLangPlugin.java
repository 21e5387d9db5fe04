/*
 * Plug-in activator that exposes its running instance through a static field and resolves a
 * per-user data folder. The base path comes from Java user preferences, falling back to the
 * user.home system property, and the application folder is that base plus the product name.
 */
package org.norbero;

import java.io.File;
import java.text.SimpleDateFormat;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 * 
 * Also keeps the user data path, stored in the user preferences and
 * falling back to the user home directory.
 * */
public class CommonsLangPlugin extends Plugin
{

    // The shared instance
    private static CommonsLangPlugin plugin;
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH.mm.ss");
    public static final String USER_DATA_PATH = "COMMON_USER_DATA";

    private static String path;

    /**
     * The constructor
     */
    public CommonsLangPlugin()
    {
        plugin = this;
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        super.stop(context);
        plugin = null;
    }

    public static CommonsLangPlugin getDefault()
    {
        return plugin;
    }

    public static File getAppDataFolder()
    {
        return new File(getAppDataPath());
    }

    public static String getAppDataPath()
    {
        return getUserDataPath() + File.separator +
                        org.eclipse.core.runtime.Platform.getProduct().getName().replaceAll(" ", "_");
    }

    public static String getUserDataPath()
    {
        // The cached static path is the default, so an earlier value survives when no preference
        // is stored; with nothing stored and user.home /home/u, the result is /home/u.
        path = java.util.prefs.Preferences.userNodeForPackage(CommonsLangPlugin.class).get(USER_DATA_PATH, path);

        if (path == null)
        {
            path = (System.getProperty("user.home"));
        }
        return path;
    }

    public static void setUserDataPath(String path)
    {
        CommonsLangPlugin.path = path;
        java.util.prefs.Preferences.userNodeForPackage(CommonsLangPlugin.class).put(USER_DATA_PATH, path);
        // This overwrites user.home for the whole JVM, so later fallbacks and any other code
        // reading that property see the new path.
        System.setProperty("user.home", path);
    }
}
