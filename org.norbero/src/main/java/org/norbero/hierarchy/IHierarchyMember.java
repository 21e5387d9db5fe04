package org.norbero.hierarchy;

import java.util.List;

/**
 * @interface IHierarchyMember.
 * This interface is for all classes who has hierarchy structure.
 * @specification <br/>
 * 		Compositional hierarchy: list of children, parent, parent of the root item is him self.
 *	 		
 *  
 */
public interface IHierarchyMember{
	/**
	 * gets parent
	 * @return
	 */
	public IHierarchyMember getParent();
	/**
	 * gets children list
	 * @return
	 */	
	@SuppressWarnings("unchecked")
	public List<IHierarchyMember> getChildList();
}
