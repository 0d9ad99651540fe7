/*
 * Checked exception for a base that could not be read or written, built from a message, a cause or
 * both, each passed straight to JanisException.
 */
package janus.database;

import janus.error.JanisException;

/**
 * A base could not be read or written.
 */
public class BaseException extends JanisException {

	public static final long serialVersionUID = 5350643909130537284L;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}

}
