/*
 * Unchecked exception with one fixed message and no other constructor.
 */
package org.cyvevio.exception;

public class TimeoutException  extends RuntimeException{

	private static final long serialVersionUID = 6277230993200745113L;
	public TimeoutException(){
		super("Timeout while waiting for a free database connection.");
	}
}
