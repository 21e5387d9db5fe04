/*
 * Wraps a java.util.Properties object bound to one file path. Each constructor fixes the path,
 * either given directly or resolved from a file inside an OSGi bundle, then loads it at once.
 * Typed getters and setters work on the in-memory properties only, and nothing reaches the file
 * until save() is called.
 */
package org.norbero;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/**
 * Utility class to read Java properties file
 * */
public class CommonProperties
{

    /**
     * Replaced by a new instance on every load(), so a reference taken earlier from getProps()
     * stops tracking later loads.
     */
    protected Properties props;
    protected String filePath;

    /**
     * @param filePath
     * e.g. c:\config.properties
     * @throws IOException
     * */
    public CommonProperties(String filePath) throws IOException
    {
        this.filePath = filePath;
        load();
    }

    public CommonProperties(String bundleId, String fileName) throws IOException
    {
        this.filePath = resolvePath(bundleId, fileName);
        load();
    }

    /**
     * @param fileName
     * e.g. /db.properties
     * 
     * @return 
     * e.g. c:\config.properties
     * @throws IOException 
     * */
    public static String resolvePath(String bundleName, String fileName) throws IOException
    {
        org.osgi.framework.Bundle bundle = org.eclipse.core.runtime.Platform.getBundle(bundleName);
        URL url = org.eclipse.core.runtime.FileLocator.find(bundle, new org.eclipse.core.runtime.Path("/" + fileName), null);
        
        // Any exception here is printed and the bare fileName is returned, so load() then opens it
        // relative to the working directory.
        try{        
            return org.eclipse.core.runtime.FileLocator.toFileURL(url).getPath();
        }catch(Exception e){
            e.printStackTrace();
        }
        return fileName;
    }

    public void load() throws IOException
    {
        // Unsaved setter changes are discarded because a fresh Properties replaces the old one; a
        // missing file makes the constructor throw FileNotFoundException.
        props = new Properties();
        try (FileInputStream in = new FileInputStream(filePath))
        {
            props.load(in);
        }
    }

    public void save() throws FileNotFoundException, IOException
    {
        try (FileOutputStream out = new FileOutputStream(filePath))
        {
            props.store(out, // OutputStream 
                            "Edited by user at " + new java.util.Date()); // Comment for properties file
        }
    }

    public Integer getInteger(String propName)
    {
        // A missing key yields -1; a present but non-numeric value throws NumberFormatException.
        return Integer.valueOf(props.getProperty(propName, "-1"));
    }

    public Long getLong(String propName)
    {
        return Long.valueOf(props.getProperty(propName, "0"));
    }

    public Boolean getBoolean(String propName)
    {
        // Boolean.valueOf is true only for "true" in any letter case, so a missing or misspelled
        // value gives false.
        return Boolean.valueOf(props.getProperty(propName, "false"));
    }

    public String getString(String propName)
    {
        return props.getProperty(propName, "");
    }

    public String getString(String propName, String defaultValue)
    {
        return props.getProperty(propName, defaultValue);
    }

    public void setInteger(String propName, Integer value)
    {
        // A null value throws NullPointerException before the properties are touched.
        props.setProperty(propName, value.toString());
    }

    public void setLong(String propName, Long value)
    {
        props.setProperty(propName, value.toString());
    }

    public void setBoolean(String propName, Boolean value)
    {
        props.setProperty(propName, value.toString());
    }
    
    public void setString(String propName, String value)
    {
        props.setProperty(propName, value);
    }

    public Properties getProps()
    {
        return props;
    }
    
    public String getFilePath()
    {
        return filePath;
    }

}
