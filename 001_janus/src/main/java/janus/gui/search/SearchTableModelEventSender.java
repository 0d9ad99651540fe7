/*
 * Delivers search table model events synchronously to each registered listener in turn, on the
 * calling thread.
 */
package janus.gui.search;

import janus.events.JanusEventSender;

import java.util.Iterator;

/**
 * Sends the events of a search table model to its listeners.
 */
public class SearchTableModelEventSender extends JanusEventSender {

	public SearchTableModelEventSender(SearchTableModel source) {
		super(source);
	}

	private void fireEvent(SearchTableModelEvent e) {
		// Every registered listener must be a SearchTableModelListener, since each one is cast
		// before the call.
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((SearchTableModelListener) it.next()).onSearchTableModelEvent(e);
		}
	}

	/**
	 * The model has read all the rows of its results.
	 */
	public void fireFillingTerminated(SearchTableModel model) {
		fireEvent(new SearchTableModelEvent(source, SearchTableModelEvent.FILLING_TERMINATED, model));
	}
}
