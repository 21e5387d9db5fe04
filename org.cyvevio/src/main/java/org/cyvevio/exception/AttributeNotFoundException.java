/*
 * Unchecked exception with an optional message and cause; its four constructors pass them straight
 * to RuntimeException, so callers need not declare it.
 */
package org.cyvevio.exception;

public class AttributeNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -8229498752248823450L;
	
	public AttributeNotFoundException() {
		super();
	}

	public AttributeNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public AttributeNotFoundException(String message) {
		super(message);
	}

	public AttributeNotFoundException(Throwable cause) {
		super(cause);
	}

}
