/*
 * Creates a SelectionEvent of the matching type for each kind of selection change and delivers it
 * to every SelectionListener registered with the inherited sender.
 */
package janus.gui.module.selection;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.events.JanusEventSender;

import java.util.Iterator;

public class SelectionEventSender extends JanusEventSender {

	public SelectionEventSender(Object source) {
		super(source);
	}

	public void fireDatasAdded(AbsoluteRefsProducerBitsSet datasAdded) {
		fireEvent(
				new SelectionEvent(
					this.source,
					SelectionEvent.DATA_ADDED,
					datasAdded));
	}
	
	public void fireDatasRemoved(AbsoluteRefsProducerBitsSet datasRemoved) {
		fireEvent(
			new SelectionEvent(
					this.source,
					SelectionEvent.DATA_REMOVED,
					datasRemoved));
	}

	public void fireDoubleClick(AbsoluteRefsProducerBitsSet newSelection) {
		fireEvent(
				new SelectionEvent(
					this.source,
					SelectionEvent.DOUBLE_CLICK,
					newSelection));
	}

	public void fireSelectedDatasChanged(AbsoluteRefsProducerBitsSet newSelection) {
		fireEvent(
				new SelectionEvent(
					this.source,
					SelectionEvent.SELECTED_DATA_CHANGED,
					newSelection));
	}

	private void fireEvent(SelectionEvent e) {
		
		// Holding the sender's lock keeps the listener list from being iterated while another
		// thread holding the same lock changes it.
		synchronized(this) {
			
			for(Iterator it = listeners.iterator(); it.hasNext();) {
				// A listener that throws is passed to the error handler, and the remaining
				// listeners still receive the event.
				try {
					((SelectionListener)it.next()).onSelectionEvent(e);
				} catch(Throwable t) {
					JanisErrorHandler.catchError(t);
				}
			}
			
		}
		
	}
	
}
