/*
 * IOException thrown by the tar readers when an entry's header size is negative or too large for a
 * byte array.
 */
package org.brinetia.common.reader;

import java.io.IOException;

class InvalidHeaderException extends IOException {

	private static final long serialVersionUID = -478826573862103723L;

	public InvalidHeaderException() {
	}

	protected InvalidHeaderException(String msg) {
		super(msg);
	}
}
