/*
 * Connection exception for HTTP failures, built only from a message together with the cause.
 */
package janus.connection.http.client;

import janus.connection.JanisConnectionException;

/**
 * The server could not be reached, or its answer could not be read.
 */
public class HttpConnectionException extends JanisConnectionException {

	public static final long serialVersionUID = 5350643909130537284L;

	public HttpConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

}
