package org.norbero.logic;

import java.util.List;

public interface ICompositeLogic extends ILogic {

    /**
     * Name: add<br>
     * Description: This function is adding children to node of logic tree<br>
     * 
     * @param logic
     *            Is the array of children objects
     * @return Is this object of type ICompositeLogic (для того, чтобы можно было использовать паттерн Builder)
     */
    public ICompositeLogic add(ILogic ... logic);

    public List<ILogic> getChildren();
}
