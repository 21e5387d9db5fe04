/*
 * Form model for a combo choosing what to add: a new folder, a file or an existing item, with
 * option strings taken from messages. Input starts as FOLDER, which is also the choice used when
 * no dialog is shown.
 */
package org.cyneza.chunks.res;

import java.util.ArrayList;
import java.util.List;

import org.cyneza.VisualControlType;
import org.cyneza.VisualProperty;
import org.cyneza.form.IForm;

public class TypeSelectorForm implements IForm<String> {
	public static final String FILE=Messages.ResourcesView_3; //$NON-NLS-1$
	public static final String FOLDER=Messages.ResourcesView_4; //$NON-NLS-1$
    public static final String EXISTS_FOLDER=Messages.TypeSelectorForm_0; //$NON-NLS-1$
    private String input=FOLDER;

    @VisualProperty(control = VisualControlType.COMBO)
    public String getType(){
        return input;
    }

    /**
     * Supplies the combo's options in display order, folder first.
     */
    public List getTypeValidValues (){
        List list = new ArrayList();
        
        list.add(FOLDER);
        list.add(FILE);
        list.add(EXISTS_FOLDER);
        
        return list;
    }

    /**
     * Type and input are the same field, so the combo's choice is what getInput returns.
     */
    public void setType(String type){
        this.input=type;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input=input;
    }    
}
