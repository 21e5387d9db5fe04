/*
 * Form adapter that exposes an IResourceMetadata's name, description and category as annotated
 * visual properties. It reads from and writes straight through to the wrapped resource.
 */
package org.cyneza.chunks.res;

import java.util.List;

import org.norbero.resources.IResourceCategory;
import org.norbero.resources.IResourceMetadata;
import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

public class ResourceMetadataForm implements IForm<IResourceMetadata> {

	/**
	 * Must be set, through the constructor or setInput, before any getter, setter or toString is
	 * called.
	 */
	private IResourceMetadata input;
	/**
	 * Returned unchanged by getCategoryValidValues, and null when the no-arg constructor is used.
	 */
	private List<IResourceCategory> resourceCategoryList;
	
	public ResourceMetadataForm(){
	}

	public ResourceMetadataForm(IResourceMetadata input, List<IResourceCategory> resourceCategoryList){
		this.input = input;
		this.resourceCategoryList = resourceCategoryList;		
	}
	
	@VisualProperty(order=1, required=true)
	public String getName(){
		return input.getName();
	}

	@VisualProperty(order=3)
	public IResourceCategory getCategory(){
		return input.getResourceCategory();
	}

	@VisualProperty(order=2,required=true)
	public String getDescription(){
		return input.getDescription();
	}

	public List getCategoryValidValues(){
		return resourceCategoryList;
	}
	
	public void setName(String name){
		input.setName(name);
	}
	
	public void setDescription(String descr){
		input.setDescription(descr);
	}
	
	/**
	 * Writes through the resource's setResourceCategory, so the form property named category maps
	 * to the resource's resourceCategory.
	 */
	public void setCategory(IResourceCategory category){
		input.setResourceCategory(category);
	}
	
	@Override
	public String toString() {
		return input.getName();
	}

	public IResourceMetadata getInput() {
		return input;
	}

	public void setInput(IResourceMetadata input) {
		this.input = input;
	}
}
