/*
 * Checked exception of the connection layer, built with a message, a cause or both, each passed on
 * to JanisException.
 */
package janus.connection;

import janus.error.JanisException;

/**
 * A connection failed, or could not answer a request.
 */
public class JanisConnectionException extends JanisException {

	public static final long serialVersionUID = 5350643909130537284L;

	public JanisConnectionException(String message) {
		super(message);
	}

	public JanisConnectionException(Throwable cause) {
		super(cause);
	}

	public JanisConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

}
