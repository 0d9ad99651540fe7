/*
 * Builds a RenderPropertyEvent from this sender's source for each kind of change and delivers it
 * to every RenderPropertyListener in list order, on the firing thread.
 */
package janus.view;

import janus.events.JanusEventSender;

import java.util.Iterator;

/**
 * Sends the events of a {@link RenderProperty} to its listeners.
 */
public class RenderPropertyEventSender extends JanusEventSender {

    public RenderPropertyEventSender(RenderProperty source) {
	super(source);
    }

    private void fireEvent(RenderPropertyEvent e) {
	// The lock on this sender is held during every listener call, so two fires through the same
	// sender never interleave.
	synchronized(this) {
	    for (Iterator it = listeners.iterator(); it.hasNext();) {
		((RenderPropertyListener)it.next()).onRenderPropertyEvent(e);
	    }
	}
    }

    public void fireGeneralPropertyChanged() {
	fireEvent(new RenderPropertyEvent(source, RenderPropertyEvent.GENERAL_PROPERTY_CHANGED));
    }

    public void fireSpecificPropertyChanged() {
	fireEvent(new RenderPropertyEvent(source, RenderPropertyEvent.SPECIFIC_PROPERTY_CHANGED));
    }
}
