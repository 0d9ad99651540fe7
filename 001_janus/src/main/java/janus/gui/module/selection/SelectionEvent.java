/*
 * Selection event whose type is one of the constants below and whose message is the set of refs
 * concerned.
 */
package janus.gui.module.selection;

import janus.db.AbsoluteRefsProducerBitsSet;
import janus.events.JanusEvent;

public class SelectionEvent extends JanusEvent {

	/**
	 * Listeners compare the event type against these values.
	 */
	public static final int SELECTED_DATA_CHANGED = 1;
	public static final int DOUBLE_CLICK = 2;
	public static final int DATA_ADDED = 4;
	public static final int DATA_REMOVED = 5;
	
	public SelectionEvent(Object source, int type, AbsoluteRefsProducerBitsSet refsSet) {
		super(source, type, refsSet);
	}
	
	public AbsoluteRefsProducerBitsSet getRefsSet() {
		// The cast holds because the constructor only accepts this set type as the message.
		return (AbsoluteRefsProducerBitsSet) getMessage();
	}
	
}
