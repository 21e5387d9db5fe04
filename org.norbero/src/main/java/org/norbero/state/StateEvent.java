/*
 * Serializable record of an integer event type and its parameters, kept as passed; with no extra
 * arguments, params is an empty array.
 */
package org.norbero.state;

import java.io.Serializable;

public class StateEvent implements Serializable {

	private static final long serialVersionUID = -3708006704041021629L;

	private int eventType;
	
	private Object[] params;
	
	public StateEvent(int eventType, Object... params) {
		this.eventType = eventType;
		this.params = params;
	}
	
	public int getEventType() {
		return eventType;
	}
	
	public Object[] getParams() {
		return params;
	}

}
