package org.norbero.resources;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface IResourceViewClient {
	
	public List<IResourceCategory> getResourceCategoryList();
	public void addResourceCategory(IResourceCategory rc);
	public void removeResourceCategory(IResourceCategory rc) throws Exception;
	public void removeResourceMetadata(IResourceMetadata rm) throws Exception;
	public void refresh() throws Exception;
	public void save() throws Exception;
	
	public String getContentDescription();
	
	/**
	 * Create new metadata category.
	 * @param parent parent category to attach this category to
	 * @return new resource category created
	 */
	public IResourceCategory createResourceCategory(IResourceCategory parent);
	
	/**
	 * Save resource.
	 * @param rm resource metadata to add.
	 * @param rc resource container to add
	 */
	public void saveResource(IResourceMetadata rm, IResourceContainer rc) throws Exception;
	
	/**
	 * Set new category into a service provider.
	 * @param category new category to save.
	 */
	public void setNewCategory(IResourceCategory category);
	
	
	/**
	 * Save new resource metadata into service provider.
	 * @param metadata metadata to save
	 */
	public void setNewResourceMetadata(IResourceMetadata metadata);

	/**
     * Create new resource metadata.
     * @param category category to attach new metadata to.
     * @param file file to examine metadata from.
     * @return new resource metadata object
     */
    public IResourceMetadata createResourceMetadata(IResourceCategory category, File file) throws IOException;
    
    /**
     * This method tests if user has permission to access resources.
     * @return true if user has enough permissions to use resources.
     */
    public boolean userHasPermissions();
    
    /**
     * Obtain all currently user-owned resource categories available.
     * @return resource categories user has access to.
     */
    public List<IResourceCategory> getAllUserResourceCategoryList();
    
    public long getMaximumResourceSize();
    
    public long getUserQuota();
    
    public long getAvailableSpace();
    
    public IResourceCategory cloneCategory(IResourceCategory category);
    
    public IResourceMetadata cloneMetadata(IResourceMetadata metadata);
}
