/*
 * Holds the listeners of one source in a list that is replaced on every change. Both changes are
 * synchronized, and subclasses walk the list to fire their events.
 */
package janus.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a source. Subclasses fire their own events to the listeners. Adding or
 * removing a listener replaces the list, so a listener may remove itself while an event is being
 * fired to the list.
 */
public class JanusEventSender {

	protected final Object source;

	/**
	 * The listeners, in order of addition.
	 */
	protected List listeners = new ArrayList();

	public JanusEventSender(Object source) {
		this.source = source;
	}

	public synchronized void addListener(JanusListener listener) {
		// A new list is built each time, so an iteration already under way keeps the old list and
		// does not fail when listeners change.
		List newListeners = new ArrayList(listeners);
		newListeners.add(listener);
		listeners = newListeners;
	}

	public synchronized void removeListener(JanusListener listener) {
		List newListeners = new ArrayList(listeners);
		// Only the first equal entry is removed, so a listener added twice is still there once.
		newListeners.remove(listener);
		listeners = newListeners;
	}
}
