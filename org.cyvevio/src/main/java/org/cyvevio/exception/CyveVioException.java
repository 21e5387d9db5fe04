/*
 * Unchecked exception whose constructors pass message and cause to RuntimeException; the
 * no-argument form leaves both null.
 */
package org.cyvevio.exception;

public class CyveVioException extends RuntimeException {
	private static final long serialVersionUID = -5402581533694571397L;

	public CyveVioException() {
	}

	public CyveVioException(String message, Throwable cause) {
		super(message, cause);
	}

	public CyveVioException(String message) {
		super(message);
	}

	public CyveVioException(Throwable cause) {
		super(cause);
	}

}
