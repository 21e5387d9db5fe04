package org.norbero;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic class designed to hold sequence of object know throw the parents.
 * BloodLine has own order, because it was developed with nested  structures in mind.
 * 
 * */

public class BloodLine<T> implements Serializable
{

    private static final long serialVersionUID = -8022508829652693135L;
    private final List<T> bloodLine = new ArrayList<T>();

    public BloodLine(List<T> bloodLine)
    {
        this.bloodLine.addAll(bloodLine);
    }

    public BloodLine(T root)
    {
        bloodLine.add(root);
    }

    public BloodLine(T item, boolean explore)
    {
        try
        {
            explore(item);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            bloodLine.add(0, item);
        }
    }

    /** Adds all object found in parents by getParent() method of the object.
     * E.g. if you'll pass item nested on 5 level there will be all parents until the root node*/
    @SuppressWarnings("unchecked")
    public void explore(T item) throws IllegalArgumentException,
                    IllegalAccessException, InvocationTargetException,
                    SecurityException, NoSuchMethodException
    {
        Method getParent;

        try
        {
            getParent = item.getClass().getMethod("getParent");
            if (getParent != null)
            {
                // the root may be its own parent
                for (Object up = getParent.invoke(item); up != null && (bloodLine.isEmpty() || up != bloodLine.get(0)); up = getParent
                                .invoke(up))
                {
                    bloodLine.add(0, (T)up);
                }
                return;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /** Returns true if the given collection contains at least one object from the collection 
     * returned by {@link #getBloodLine()} */
    public boolean isRelative(List<T> kinLine)
    {
        for (T lineItem : bloodLine)
        {
            if (kinLine.contains(lineItem))
            {
                return true;
            }
        }
        return false;
    }

    public List<T> getBloodLine()
    {
        return bloodLine;
    }

    @Override
    public String toString()
    {
        String result = "";
        for (T item : bloodLine)
        {
            result += " / " + item.toString();
        }
        return result;
    }

}
