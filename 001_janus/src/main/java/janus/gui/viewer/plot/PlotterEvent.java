package janus.gui.viewer.plot;

import janus.events.JanusEvent;

/**
 * Event class for Plotter. 
 * 
 */
public class PlotterEvent extends JanusEvent {
    //
    // Event types
	 
    public static final int X_SCALE_CHANGED        = 1;
    public static final int Y_SCALE_CHANGED        = 2;
    public static final int X_RANGE_CHANGED        = 3;
    public static final int Y_RANGE_CHANGED        = 4;
	/**
	 * The codes must stay distinct because listeners switch on them.
	 */
	public static final int SQRT_MODE_CHANGED      = 5;
	public static final int PLOT_DATA_ADDED        = 6;
	public static final int PLOT_DATA_REMOVED      = 7;
	public static final int SIZE_CHANGED           = 8;
	public static final int X_AXIS_VARIABLE_CHANGED     = 9;
	public static final int PLOT_DATA_CHANGED      = 10;
	public static final int SHOW_NEGATIVE_X_VALUES_WARNING = 11; 
    public static final int SHOW_NEGATIVE_Y_VALUES_WARNING = 12;
    public static final int SETTINGS_CHANGED = 13;

	/**
	 * Construct a new PlotterEvent object
	 *
	 * @param source the event source
	 * @param type the event type
	 * @param value the event value
	 */
	public PlotterEvent(Object source, int type, Object value) {
		// The value carries the payload for the type: a PlotData, ValueRange, ScaleType, Variable
		// or Boolean, or null for size and settings changes.
		super(source, type, value);
	}
}
