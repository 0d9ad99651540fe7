/*
 * A search failure built from either a message or a cause. Both constructors hand over to
 * JanisException.
 */
package janus.database.search;

import janus.error.JanisException;

/**
 * Raised when a search cannot be run or its results cannot be read.
 */
public class SearchException extends JanisException {
	public static final long serialVersionUID = 5350643909130537284L;

	public SearchException(String message) {
		super(message);
	}

	public SearchException(Throwable cause) {
		super(cause);
	}
}
