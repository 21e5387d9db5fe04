package org.norbero.logic.constraint;

import java.util.List;

public interface ICompositeConstraint<T> extends IConstraint<T> {
	/**
	 * Name: add<br>
	 * Description: This function is adding children to node of constraint
	 * tree<br>
	 * 
	 * @param logic
	 *            Is the array of children objects
	 * @return Is this object of type ICompositeConstraint (для того, чтобы можно было
	 *         использовать паттерн Builder)
	 */
	public ICompositeConstraint<T> add(IConstraint<T>... logic);

	public List<IConstraint<T>> getChildren();
}
