/*
 * Unchecked exception whose constructors pass message and cause to RuntimeException; the
 * no-argument form leaves both null.
 */
package org.cyvevio.exception;

public class MappingrException extends RuntimeException {
	private static final long serialVersionUID = -5402581533694571397L;

	public MappingrException() {
	}

	public MappingrException(String message, Throwable cause) {
		super(message, cause);
	}

	public MappingrException(String message) {
		super(message);
	}

	public MappingrException(Throwable cause) {
		super(cause);
	}

}
