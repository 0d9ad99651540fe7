/*
 * Delivers plotter events from a PlotterState to its listeners, with one fire method per event
 * type. Each method wraps its argument in a PlotterEvent carrying the stored source and a type
 * constant. fireEvent then calls every listener in turn on the caller's thread. Boolean states are
 * boxed with Java14Helper before sending, and SIZE_CHANGED and SETTINGS_CHANGED carry no value.
 */
package janus.gui.viewer.plot;

import janus.data.Variable;
import janus.events.JanusEventSender;
import janus.math.units.ValueRange;
import janus.view.plot.ScaleType;

import java.util.Iterator;

import org.brametro.tools.Java14Helper;

/**
 * Event sender class for Plotter.
 * 
 */
public class PlotterEventSender extends JanusEventSender {
	/**
	 * Construct a new PlotterEventSender object.
	 *
	 * @param plotterState the event source
	 */
	public PlotterEventSender(PlotterState plotterState) {
		super(plotterState);
	}

	private void fireEvent(PlotterEvent e) {
		// The lock on this is held while every listener runs, so listeners are called one at a
		// time in the list's iteration order. Each entry must be a PlotterListener, or the cast
		// fails.
		synchronized(this) {
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				((PlotterListener) it.next()).onPlotterEvent(e);
			}
		}
	}

	public void firePlotDataAdded(PlotData addedPlotData) {
		fireEvent(new PlotterEvent(source, PlotterEvent.PLOT_DATA_ADDED,
				 addedPlotData));
	}
	
	public void firePlotDataChanged(PlotData plotDataUpdated) {
		fireEvent(new PlotterEvent(source, PlotterEvent.PLOT_DATA_CHANGED,
				 plotDataUpdated));
	}
	
	public void firePlotDataRemoved(PlotData removedPlotData) {
		fireEvent(new PlotterEvent(source, PlotterEvent.PLOT_DATA_REMOVED,
				 removedPlotData));
	}
	
	public void fireShowNegativeXValuesWarning(boolean newState) {
		// The event value is the new warning state as a Boolean.
		fireEvent(new PlotterEvent(source, PlotterEvent.SHOW_NEGATIVE_X_VALUES_WARNING,
				Java14Helper.Boolean_valueOf(newState) ));
	}

	public void fireShowNegativeYValuesWarning(boolean newState) {
		fireEvent(new PlotterEvent(source, PlotterEvent.SHOW_NEGATIVE_Y_VALUES_WARNING,
				Java14Helper.Boolean_valueOf(newState) ));
	}

	public void fireSizeChanged() {
		fireEvent(new PlotterEvent(source, PlotterEvent.SIZE_CHANGED,
				 null));
	}

	public void fireSqrtModeChanged(boolean newMode) {
		fireEvent(new PlotterEvent(source, PlotterEvent.SQRT_MODE_CHANGED,
				 Java14Helper.Boolean_valueOf(newMode)));
	}

	public void  fireXAxisVariableChanged(Variable newXAxisVariable) {
		fireEvent(new PlotterEvent(source, PlotterEvent.X_AXIS_VARIABLE_CHANGED,
				 newXAxisVariable));
	}
	
	public void  fireXRangeChanged(ValueRange newRange) {
		fireEvent(new PlotterEvent(source, PlotterEvent.X_RANGE_CHANGED,
				 newRange));
	}

	public void  fireXScaleTypeChanged(ScaleType newType) {
		fireEvent(new PlotterEvent(source, PlotterEvent.X_SCALE_CHANGED,
				 newType));
	}
	
	public void  fireYRangeChanged(ValueRange newRange) {
		fireEvent(new PlotterEvent(source, PlotterEvent.Y_RANGE_CHANGED,
				 newRange));
	}

	public void  fireYScaleTypeChanged(ScaleType newType) {
		fireEvent(new PlotterEvent(source, PlotterEvent.Y_SCALE_CHANGED,
				 newType));
	}

    public void fireSettingsChanged() {
        fireEvent(new PlotterEvent(source, PlotterEvent.SETTINGS_CHANGED, null));
    }
}
