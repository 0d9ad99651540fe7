/*
 * Fires renderer selection events. Each public method builds one RendererSelectionEvent from the
 * sender's source and the given refs and bits, then hands it in turn to every registered listener.
 */
package janus.gui.module.mframe;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.events.JanusEventSender;

import java.util.BitSet;
import java.util.Iterator;

public class RendererSelectionEventSender extends JanusEventSender {

	public RendererSelectionEventSender(Object source) {
		super(source);
	}

	public void fireDataShowed(AbsoluteRefs refs, BitSet producerBits) {
		fireEvent(new RendererSelectionEvent(this.source, RendererSelectionEvent.DATA_SHOWED, refs, producerBits));
	}

	public void fireDataUnShowed(AbsoluteRefs refs, BitSet producerBits) {
		fireEvent(new RendererSelectionEvent(this.source, RendererSelectionEvent.DATA_UNSHOWED, refs, producerBits));
	}

	/**
	 * A listener that throws is reported, and the others still get the event.
	 */
	private void fireEvent(RendererSelectionEvent e) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			try {
				((RendererSelectionListener) it.next()).onRendererSelectionEvent(e);
			} catch (Throwable t) {
				JanisErrorHandler.catchError(t);
			}
		}
	}
}
