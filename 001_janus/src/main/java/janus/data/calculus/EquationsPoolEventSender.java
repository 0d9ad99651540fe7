/*
 * Sends the three kinds of equations pool events to the registered listeners, one synchronous call
 * per listener. Each fire method builds the event with the pool as source.
 */
package janus.data.calculus;

import janus.events.JanusEventSender;

import java.util.Iterator;
import java.util.List;

/**
 * Sends the events of the equations pool to its listeners.
 */
public class EquationsPoolEventSender extends JanusEventSender {

	public EquationsPoolEventSender(EquationsPool source) {
		super(source);
	}

	public int getListenersCount() {
		return listeners.size();
	}

	public void fireEntryAdded(EquationsPool.EquationsPoolEntry entry) {
		// The source is the pool that the constructor received, so the cast always holds.
		fireEvent(new EquationsPoolEvent((EquationsPool) source, EquationsPoolEvent.ENTRY_ADDED, entry));
	}

	public void fireEntryRemoved(EquationsPool.EquationsPoolEntry entry) {
		fireEvent(new EquationsPoolEvent((EquationsPool) source, EquationsPoolEvent.ENTRY_REMOVED, entry));
	}

	public void fireEntryAutoApplyChanged(EquationsPool.EquationsPoolEntry entry) {
		fireEvent(new EquationsPoolEvent((EquationsPool) source, EquationsPoolEvent.ENTRY_AUTOAPPLY_CHANGED, entry));
	}

	/**
	 * Listeners are called in list order on the caller's thread. A listener that throws stops the
	 * delivery to the listeners after it.
	 */
	private void fireEvent(EquationsPoolEvent e) {
		// The list is replaced, never changed, when listeners are added or removed.
		List current = listeners;
		for (Iterator it = current.iterator(); it.hasNext();) {
			((EquationsPoolListener) it.next()).onEquationsPoolEvent(e);
		}
	}
}
