/*
 * Holds one chunk of a resource's data with its byte range, an HTTP header and its metadata.
 */
package org.norbero.resources;

public interface IResourceContainer {
	public String getHttpHeader();
	
    public void setHttpHeader(String httpHeader);
	
    public long getBytesFrom();
    
    public long getBytesTo();

    public byte[] getData();

    public IResourceMetadata getResourceMetadata();

    public void setResourceMetadata(IResourceMetadata resourceMetadata);
}
