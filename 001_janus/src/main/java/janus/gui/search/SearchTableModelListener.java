/*
 * Callback interface for receiving the events of a search table model.
 */
package janus.gui.search;

import janus.events.JanusListener;

/**
 * Listens to the events of a search table model.
 */
public interface SearchTableModelListener extends JanusListener {

	public void onSearchTableModelEvent(SearchTableModelEvent e);
}
