/*
 * An unchecked exception that carries only a message.
 */
package org.cyvevio.exception;

public class SnipCasheException extends RuntimeException {

	private static final long serialVersionUID = -3590452772612360164L;

	public SnipCasheException(String message) {
		super(message);
	}

}
