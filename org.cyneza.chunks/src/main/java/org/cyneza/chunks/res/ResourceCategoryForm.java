/*
 * Form adapter that exposes an IResourceCategory's name, description and parent as annotated
 * visual properties. Getters read from, and setters write straight through to, the wrapped
 * category.
 */
package org.cyneza.chunks.res;

import java.util.List;

import org.norbero.resources.IResourceCategory;
import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

public class ResourceCategoryForm implements IForm<IResourceCategory> {

	/**
	 * Set by the two-argument constructor or by setInput. Every accessor dereferences it, so the
	 * no-arg constructor must be followed by setInput.
	 */
	private IResourceCategory input;
	private List<IResourceCategory> categoryList;
	
	public ResourceCategoryForm(){
	}

	public ResourceCategoryForm(IResourceCategory input, List<IResourceCategory> categoryList){
		this.input = input;
		this.categoryList = categoryList;		
	}
	
	/**
	 * The order values, not declaration order, rank the properties: name is 1, description 2 and
	 * parent 3.
	 */
	@VisualProperty(order=1, required=true)
	public String getName(){
		return input.getName();
	}

	@VisualProperty(order=3)
	public IResourceCategory getParent(){
		return input.getParent();
	}

	@VisualProperty(order=2,required=true)
	public String getDescription(){
		return input.getDescription();
	}

	public List getParentValidValues(){
		return categoryList;
	}
	
	public void setName(String name){
		input.setName(name);
	}
	
	public void setDescription(String descr){
		input.setDescription(descr);
	}
	
	public void setParent(IResourceCategory parent){
		input.setParent(parent);
	}
	
	@Override
	public String toString() {
		return input.getName();
	}

	public IResourceCategory getInput() {
		return input;
	}

	public void setInput(IResourceCategory input) {
		this.input = input;
	}
}
