/*
 * Signals that data could not be plotted; as a RenderingException it is also caught by code
 * handling rendering failures. The constructors forward a message, a cause or both.
 */
package janus.view.plot;

import janus.view.RenderingException;

/**
 * Raised when data cannot be plotted.
 */
public class PlottingException extends RenderingException {

    public static final long serialVersionUID = 5350643909130537284L;

    public PlottingException(String message) {
	super(message);
    }

    public PlottingException(Throwable cause) {
	super(cause);
    }

    public PlottingException(String message, Throwable cause) {
	super(message, cause);
    }
}
