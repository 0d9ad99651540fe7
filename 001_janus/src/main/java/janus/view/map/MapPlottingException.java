/*
 * Checked exception raised by MapPlotProducer.getMapPlot. Because it is a RenderingException, code
 * catching that type also catches this one.
 */
package janus.view.map;

import janus.view.RenderingException;

/**
 * Raised when data cannot be drawn as a map.
 */
public class MapPlottingException extends RenderingException {

    public static final long serialVersionUID = 5350643909130537284L;

    public MapPlottingException(String message) {
	super(message);
    }

    public MapPlottingException(Throwable cause) {
	super(cause);
    }

    public MapPlottingException(String message, Throwable cause) {
	super(message, cause);
    }
}
