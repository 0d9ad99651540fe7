/*
 * Delivers the changes of one pool to the listeners registered with it. Each fire method builds
 * one event, with the pool given at construction as its source, and calls every listener in
 * registration order. Registration is guarded by this object's lock. Delivery runs on a copy of
 * the list taken under that lock, so the listeners are called with the lock released.
 */
package janus.connection.pool;

import janus.connection.JanisConnectionId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends the events of a pool to its listeners, in the order they registered.
 */
public class JanisConnectionsPoolEventSender {

	private final JanisConnectionsPool pool;

	/**
	 * Holds JanisConnectionsPoolListener objects in registration order, guarded by this. A
	 * listener added twice is called twice, and remove takes out only its first entry.
	 */
	private final List listeners = new ArrayList();

	public JanisConnectionsPoolEventSender(JanisConnectionsPool pool) {
		this.pool = pool;
	}

	public synchronized void addListener(JanisConnectionsPoolListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeListener(JanisConnectionsPoolListener listener) {
		listeners.remove(listener);
	}

	public synchronized int getListenersCount() {
		return listeners.size();
	}

	public void fireConnectionAdded(JanisConnectionId connectionId) {
		fire(JanisConnectionsPoolEvent.CONNECTION_ADDED, connectionId);
	}

	public void fireConnectionRemoved(JanisConnectionId connectionId) {
		fire(JanisConnectionsPoolEvent.CONNECTION_REMOVED, connectionId);
	}

	public void fireConnectionStateChanged(JanisConnectionId connectionId) {
		fire(JanisConnectionsPoolEvent.CONNECTION_STATE_CHANGED, connectionId);
	}

	/**
	 * The listeners are copied first, so a listener may add or remove listeners.
	 */
	private void fire(int type, JanisConnectionId connectionId) {
		List copy;
		// Only the copy is taken under the lock, so a listener added or removed during delivery
		// takes effect from the next event.
		synchronized (this) {
			copy = new ArrayList(listeners);
		}
		// A single event object is shared by all the listeners of this change.
		JanisConnectionsPoolEvent e = new JanisConnectionsPoolEvent(pool, type, connectionId);
		for (Iterator it = copy.iterator(); it.hasNext();)
			((JanisConnectionsPoolListener) it.next()).onConnectionsPoolEvent(e);
	}

}
