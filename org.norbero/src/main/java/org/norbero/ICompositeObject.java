package org.norbero;

import java.util.List;

/*
 * Interface, which should be implemented by the complex object if
 * elements to be modified only in the scope of the main object.
 * */
public interface ICompositeObject<T>
{
    /*
     * Declares all parts, of which the object consist
     * E.g. Workset decelerates Task and Location
     * */
    public java.util.List<T> getParts();

    /// It is proposed that the parts list provides a unique instances of the object base on equals() and 
    /// hashCode() methods. 
    public void putPart(T t);

    public void removePart(T t);

    /**
     * Used for type sorting
     * @return
     */
    public Class getPartClass();
}
