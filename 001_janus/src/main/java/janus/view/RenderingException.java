/*
 * Checked exception for rendering failures, carrying a message, a cause or both.
 * MapPlottingException extends it for maps.
 */
package janus.view;

/**
 * Raised when data cannot be rendered (plotted, tabled, ...) for the requested parameters.
 */
public class RenderingException extends Exception {

    public static final long serialVersionUID = 5350643909130537284L;

    public RenderingException(String message) {
	super(message);
    }

    public RenderingException(Throwable cause) {
	super(cause);
    }

    public RenderingException(String message, Throwable cause) {
	super(message, cause);
    }
}
