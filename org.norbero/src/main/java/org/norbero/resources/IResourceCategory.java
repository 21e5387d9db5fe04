package org.norbero.resources;

import java.util.Date;
import java.util.List;

/**
 * Interface for recurse DTO category tree.
 */
public interface IResourceCategory {

    /**
     * Get parent category. May be null.
     * 
     * @return the parent category. null if this category is not a child
     * category.
     */
    IResourceCategory getParent();

    /**
     * @param parent the parent to set
     */
    void setParent(IResourceCategory parent);

    /**
     * Get category name
     * 
     * @return the name of this category
     */
    String getName();

    /**
     * 
     * @param name set category name
     */
    void setName(String name);

    /**
     * Get category description
     * 
     * @return category description
     */
    String getDescription();

    /**
     * Set category descrption
     * 
     * @param description descr. to set
     */
    void setDescription(String description);

    /**
     * Get resource metadata list.
     * 
     * @return the resourceMetadataList a list of metadata objects cotained.
     */
    List<IResourceMetadata> getResourceMetadataList();

    /**
     * @param resourceMetadataList the resourceMetadataList to set.
     */
    void setResourceMetadataList(List<IResourceMetadata> resourceMetadataList);

    /**
     * Add metadata to the list. Assign category to resource metadata as well.
     * 
     * @param resourceMetadata metadata element to add
     */
    void addResourceMetadata(IResourceMetadata resourceMetadata);

    /**
     * Remove metadata from the list.
     * 
     * @param resourceMetadata metadata element to remove.
     */
    void removeResourceMetadata(IResourceMetadata resourceMetadata);

    /**
     * Get list of child categories.
     * 
     * @return the childList a list of this category's children.
     */
    List<IResourceCategory> getChildList();

    /**
     * 
     * @param childList the childList to set
     */
    void setChildList(List<IResourceCategory> childList);

    /**
     * Add new category to the children list.
     * 
     * @param child category to add
     */
    void addChild(IResourceCategory child);

    /**
     * Remove category from the children list.
     * 
     * @param child category to remove
     */
    void removeChild(IResourceCategory child);

    /**
     * Return last update of the element.
     * 
     * @return date of last edition
     */
    Date getLastUpdate();

}
