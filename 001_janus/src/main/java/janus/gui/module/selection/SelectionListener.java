package janus.gui.module.selection;

import janus.events.JanusListener;

/**
 * Told of the changes of a selection component: selection, double click, data added or removed.
 */
public interface SelectionListener extends JanusListener {

	public void onSelectionEvent(SelectionEvent e);

}
