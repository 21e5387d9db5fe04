package org.norbero.state;

import org.norbero.logic.ILogic;
import org.norbero.logic.LogicException;

/**
 * Simple action interface.
 * <p>Each existing state in automata can have some actions that can lead to
 * another state of automata. This is not a must, but for our purpose
 * it makes sense to keep this part of automata logic in each
 * separate state.</p>
 * <p>Some actions are evaluating conditions inside their implementations.
 * This is often more convenient than dealing with separate interface
 * handling that same conditions.</p>
 */
public interface ICommonAction {
	
	/**
	 * Returns text of the action. This is more or less like
	 * an UI title of user action.
	 * @return text of this action
	 */
	public String getText();
	
	/**
	 * Returns the description of this action.
	 * @return description of this action
	 */
	public String getDescription();
	
	/**
	 * Sets the action text for UI purposes.
	 * @param text text of the action
	 */
	public void setText(String text);
	
	/**
	 * Sets action's descriptin.
	 * @param description action's descriotion
	 */
	public void setDescription(String description);
	
	/**
	 * Returns a logic of this action. This logic must test this action's
	 * entry conditions before anything else.
	 * @return logic of this action
	 */
	public ILogic getLogic();
	
	/**
	 * Set a logic for this action that checks whether this action
	 * can be run or not. This condition must be checked before
	 * the action is run.
	 * @param logic new action logic
	 */
	public void setLogic(ILogic logic);
	
	public void run() throws LogicException, Exception;
	
	/**
	 * Runs the action without checking its logic.
	 */
	public void runChecked() throws Exception;

}
