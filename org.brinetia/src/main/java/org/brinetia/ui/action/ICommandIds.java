/*
 * Defines the command id CompAction uses for both its id and its definition id.
 */
package org.brinetia.ui.action;

public interface ICommandIds {
	
	public static final String CMD_CHANGE_VIEW = "pio.change_view";
}
