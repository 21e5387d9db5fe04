package org.norbero;

/**
 *  Interface for builders.
 *  Every builder should implement methods:
 *  1. validate
 *  2. build
 *  to provide guaranteed two coupled actions.
 *
 * */

public interface IBuilder<Type>
{
    /**
     * Builds the object from the the attributes values
     * from from the builder an returns it
     */
    public Type build();

    /**
     * Indicates if the builder is used in edit mode, i.e.
     * it is not intended to build a new object
     * but to edit existing one
     */
    public boolean isEdit();

    /**
     * Fills IBuilder's properties with value of the incoming 
     * object if this instance is valid (e.g. not null!)
     * The method should not call {@link IBuilder#build()} to avoid unnecessary 
     * stack of actions
     */
    public void setObject(Type object);

    public void flushObject(Type object);

    /**
     * Validates the state of the builder.
     * Throws IllegalArgumentException with message describing the invalid part.
     * */
    public void validate();

}
