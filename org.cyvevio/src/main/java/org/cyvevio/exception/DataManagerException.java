/*
 * An unchecked exception for data manager failures, so callers need no throws clauses. It carries
 * a message, a cause or both.
 */
package org.cyvevio.exception;

public class DataManagerException extends RuntimeException {

	private static final long serialVersionUID = 2911450093811420530L;

	public DataManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataManagerException(String message) {
		super(message);
	}

	public DataManagerException(Throwable cause) {
		super(cause);
	}

}
