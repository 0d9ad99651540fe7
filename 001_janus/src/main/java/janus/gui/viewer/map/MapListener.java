package janus.gui.viewer.map;

import janus.events.JanusListener;

/**
 * Listener of the events of a {@link MapViewerState}.
 */
public interface MapListener extends JanusListener {

	/**
	 * Called for each fired event; implementations switch on e.getType() (see {@link MapEvent}).
	 */
	public void onMapViewerEvent(MapEvent e);
}
