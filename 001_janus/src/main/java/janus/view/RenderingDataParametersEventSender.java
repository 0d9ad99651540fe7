/*
 * Delivers a VARIABLE_CHANGED event to each RenderingDataParametersListener; the event's source is
 * the parameters object this sender was built for.
 */
package janus.view;

import janus.events.JanusEventSender;

import java.util.Iterator;

/**
 * Sends the events of a {@link RenderingDataParameters} to its listeners.
 */
public class RenderingDataParametersEventSender extends JanusEventSender {

    public RenderingDataParametersEventSender(RenderingDataParameters source) {
	super(source);
    }

    private void fireEvent(RenderingDataParametersEvent e) {
	// Listeners run in list order on the firing thread while this sender's lock is held.
	synchronized(this) {
	    for (Iterator it = listeners.iterator(); it.hasNext();) {
		((RenderingDataParametersListener)it.next()).onRenderingDataParametersEvent(e);
	    }
	}
    }

    public void fireVariableChanged() {
	// A new event is built for every call, so separate fires never share one event object.
	fireEvent(new RenderingDataParametersEvent(source, RenderingDataParametersEvent.VARIABLE_CHANGED));
    }
}
