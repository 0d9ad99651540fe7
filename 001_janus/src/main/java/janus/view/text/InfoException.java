/*
 * Checked error for data that fails to build its information text; its three constructors pass a
 * message, a cause or both straight to RenderingException.
 */
package janus.view.text;

import janus.view.RenderingException;

/**
 * Raised when data cannot give its information text.
 */
public class InfoException extends RenderingException {

    public static final long serialVersionUID = 5350643909130537284L;

    public InfoException(String message) {
	super(message);
    }

    public InfoException(Throwable cause) {
	super(cause);
    }

    public InfoException(String message, Throwable cause) {
	super(message, cause);
    }
}
