/*
 * Hosts an object tree of resource categories and builds its content lazily. initTree stores the
 * list and, when it is non-null, sets a root node whose children are one node per category,
 * expanded two levels deep; a null list clears the tree. setFocus rebuilds only while no root has
 * been built, using the last stored list.
 */
package org.cyneza.chunks.res;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.norbero.resources.IResourceCategory;
import org.cyneza.controls.tree.ObjectTree;
import org.cyneza.form.AbstractNodeForm;
import org.cyneza.form.INodeForm;

public class ResourcesTreePage {
    private ObjectTree tree;
    private RootNodeForm root;
    private List<IResourceCategory> list ;

    public ResourcesTreePage(Composite parent){
        tree = new ObjectTree(parent, 6);
    }

    public Control getControl(){
        return tree.getControl();
    }

    void initTree(List<IResourceCategory> list) {
        this.list=list;
        // The list is stored even when null, so a later setFocus retries with it.
        if (list != null) {
            root=new RootNodeForm();
            tree.setInputAsRoot(true);
            tree.setExpandAll(false);
            tree.getViewer().setAutoExpandLevel(2);
            tree.setInput(root);
        } else{
            tree.clear();
        }
    }

    public void clear() {
        tree.clear();
    }

    public void setFocus() {
        if (root==null){
            initTree(list);
        }
    }

    public INodeForm getSelection() {
        return tree.getSelection();
    }
    
    /**
     * The constructor iterates the outer list field, so initTree must assign the list before
     * creating this node.
     */
    private class RootNodeForm extends AbstractNodeForm{
        
        public RootNodeForm() {
            input = Messages.ResourcesView_6;
            for (IResourceCategory category : list) {
                addChild(new ResourceCategoryNodeForm(category));
            }            
        }
        
        public Image getImage() {
            return CommonResources.getInstance().getImage(SharedImages.FOLDER);
        }
        
    }

}
