/*
 * Unchecked exception with an optional message and cause; its four constructors pass them straight
 * to RuntimeException, so callers need not declare it.
 */
package org.cyvevio.exception;

public class BundleNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -8229498752248823450L;

	public BundleNotFoundException() {
		super();
	}

	public BundleNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public BundleNotFoundException(String message) {
		super(message);
	}

	public BundleNotFoundException(Throwable cause) {
		super(cause);
	}

}
