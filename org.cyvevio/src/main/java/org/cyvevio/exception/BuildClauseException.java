/*
 * Checked exception, so methods that throw it must declare it; its four constructors hand message
 * and cause to Exception unchanged.
 */
package org.cyvevio.exception;

public class BuildClauseException extends Exception {
	
	private static final long serialVersionUID = -657687248951831135L;

	public BuildClauseException() {
		super();
	}

	public BuildClauseException(String message, Throwable cause) {
		super(message, cause);
	}

	public BuildClauseException(String message) {
		super(message);
	}

	public BuildClauseException(Throwable cause) {
		super(cause);
	}
}
