package org.norbero;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * The Composite ClassLoader looks up classes and resources in several ClassLoaders
 * before falling back to the parent one.
 * */
public class CompositeClassLoader extends ClassLoader
{
    private Set<ClassLoader> loaders = new HashSet<ClassLoader>();

    /**
     * Used to derive from the other ClassLoader
     * */
    public CompositeClassLoader(ClassLoader parent)
    {
        super(parent);
    }

    public CompositeClassLoader(ClassLoader... classLoaders)
    {
        super(classLoaders[0]);
        for (int i = 1; i < classLoaders.length; i++)
        {
            add(classLoaders[i]);
        }
    }

    public CompositeClassLoader(Class... classes)
    {
        super(classes[0].getClassLoader());
        for (int i = 1; i < classes.length; i++)
        {
            add(classes[i].getClassLoader());
        }
    }

    /** Only UNIQUE ClassLoader instances are kept */
    public ClassLoader add(ClassLoader classLoader)
    {
        if (classLoader != null)
            loaders.add(classLoader);
        return this;
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException
    {
        for (ClassLoader classLoader : loaders)
        {
            try
            {
                return classLoader.loadClass(name);
            }
            catch (ClassNotFoundException e) // try the next loader
            {
            }
        }
        return getParent().loadClass(name);
    }

    @Override
    public URL getResource(String name)
    {
        URL resource;

        for (java.lang.ClassLoader classLoader : loaders)
        {
            if ((resource = classLoader.getResource(name)) != null)
            {
                return resource;
            }
        }
        return getParent().getResource(name);
    }

}
