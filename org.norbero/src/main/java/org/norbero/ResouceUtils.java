/*
 * Looks up a localized label in the messages bundle of a class's own package, loaded through that
 * class's loader in the default locale.
 */
package org.norbero;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;

/** Utility class providing access to resources */
public class ResouceUtils
{
    private static final String PROPERTY_LABEL_POSTFIX = "label";

    public static String getMessage(Class sourceClass, String descriptor, String key, String defaultValue)
    {
        // With no key, one is built; for example, class Task and descriptor name give
        // Task.name.label.
        if (StringUtils.isEmpty(key))
            key = sourceClass.getSimpleName() + "." + descriptor + "." + PROPERTY_LABEL_POSTFIX;

        String value = defaultValue;
        String packageName = ClassUtils.getPackageName(sourceClass);

        if (packageName != null)
        {
            try
            {
                value = (ResourceBundle.getBundle(packageName + ".messages", java.util.Locale.getDefault(), sourceClass.getClassLoader())).getString(key);
            } catch (MissingResourceException e)
            {
                // A missing bundle or key is only printed, and the given default is returned.
                System.out.println(key + " " + e.getMessage());
            }
        }
        return value;
    }
}
