/*
 * Three alternatives naming whether this item, its children, or both apply.
 */
package org.cyvevio.utils;

public enum ChildPolicy {
    ONLY_THIS, THIS_AND_CHILDREN, ONLY_CHILDREN;

}
