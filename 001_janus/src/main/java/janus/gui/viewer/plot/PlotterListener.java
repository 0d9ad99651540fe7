package janus.gui.viewer.plot;

import janus.events.JanusListener;

/**
 * Listener of the events of a {@link PlotterState}.
 */
public interface PlotterListener extends JanusListener {

	/**
	 * Called for each fired event; implementations switch on e.getType() (see {@link PlotterEvent}).
	 */
	public void onPlotterEvent(PlotterEvent e);
}
