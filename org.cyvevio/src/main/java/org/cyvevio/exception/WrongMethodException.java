/*
 * Checked exception. Besides the usual four constructors, one takes the cause first and the
 * message second and passes them to Exception in message-then-cause order.
 */
package org.cyvevio.exception;

public class WrongMethodException extends Exception {
	private static final long serialVersionUID = 8642190207408891281L;

	public WrongMethodException() {
		super();
	}

	public WrongMethodException(String message, Throwable cause) {
		super(message, cause);
	}

	public WrongMethodException(String message) {
		super(message);
	}

	public WrongMethodException(Throwable cause) {
		super(cause);
	}

	public WrongMethodException(Exception e, String message) {
		super(message, e);
	}


}
