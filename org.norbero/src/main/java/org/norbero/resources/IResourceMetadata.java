package org.norbero.resources;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public interface IResourceMetadata {
    /**
     * Build resource data table from the file.
     * @throws IOException
     */
    public void wrapFile() throws IOException;
	
    /**
     * Get file name.
     * @return file name
     */
	public String getFileName();
	
	/**
	 * Get HTTP header.
	 * @return http header
	 */
	public String getHttpHeader();
	
	/**
	 * Get total data size.
	 * @return total resource data size
	 */
	public Long getDataSize();
	
	/**
	 * Check whether this resource has been finishing downloading,
	 * or it has been loaded just partially.
	 * @return true if whole resource has been downloaded.
	 */
	public Boolean isCompleted();
	
	public void setFileName(String fileName);
	
	public void setResourceCategory(IResourceCategory category);
	public void setCompleted(Boolean completed);
	public void setHttpHeader(String httpHeader);
	
	public String getDescription();
	public void setDescription(String desc);
	
	public String getName();
	public IResourceCategory getResourceCategory();
	
    /**
     * Remove whole resource from the system.
     */
    public void remove();
    
	public List<IResourceContainer> getResourceContainerList();
	public void setResourceContainerList(List<IResourceContainer> rcList);
	public void addResourceContainer(IResourceContainer rc);
	public void removeResourceContainer(IResourceContainer rc);
	
	public void editResourceContainer(IResourceContainer rc);
	
	public Date getLastUpdate();
	public void setName(String name);
}
