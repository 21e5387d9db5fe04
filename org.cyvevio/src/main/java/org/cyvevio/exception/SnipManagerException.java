/*
 * Unchecked exception whose constructors pass message and cause to RuntimeException; the
 * no-argument form leaves both null.
 */
package org.cyvevio.exception;

public class SnipManagerException extends RuntimeException {

	private static final long serialVersionUID = 8046329938461515166L;

	public SnipManagerException() {
	}

	public SnipManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public SnipManagerException(String message) {
		super(message);
	}

	public SnipManagerException(Throwable cause) {
		super(cause);
	}

}
