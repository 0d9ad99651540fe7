/*
 * Signals that data cannot be tabled, passing a message, a cause or both on to RenderingException.
 */
package janus.view.table;

import janus.view.RenderingException;

/**
 * Raised when data cannot be tabled.
 */
public class TablingException extends RenderingException {

    /**
     * The same serialVersionUID value is used by the other rendering exceptions shown;
     * serialization checks it per class.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    public TablingException(String message) {
	super(message);
    }

    public TablingException(Throwable cause) {
	super(cause);
    }

    public TablingException(String message, Throwable cause) {
	super(message, cause);
    }
}
