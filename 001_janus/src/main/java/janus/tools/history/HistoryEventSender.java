/*
 * Sends a History's change notification to each registered HistoryListener in list order, casting
 * the stored source back to History for each call.
 */
package janus.tools.history;

import janus.JanisErrorHandler;
import janus.events.JanusEventSender;

import java.util.Iterator;

public class HistoryEventSender extends JanusEventSender {

	public HistoryEventSender(History source) {
		super(source);
	}

	/**
	 * A listener that throws is reported, and the others are still told.
	 */
	public void fireHistoryChanged() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			try {
				((HistoryListener) it.next()).onHistoryChanged((History) source);
			} catch (Throwable t) {
				JanisErrorHandler.catchError(t);
			}
		}
	}
}
