/*
 * Signals that data cannot give its simple table, passing a message, a cause or both on to
 * RenderingException.
 */
package janus.view.tablesimple;

import janus.view.RenderingException;

/**
 * Raised when data cannot give its simple table.
 */
public class TableSimpleException extends RenderingException {

    /**
     * The same serialVersionUID value is used by the other rendering exceptions; serialization
     * checks it per class.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    public TableSimpleException(String message) {
	super(message);
    }

    public TableSimpleException(Throwable cause) {
	super(cause);
    }

    public TableSimpleException(String message, Throwable cause) {
	super(message, cause);
    }
}
