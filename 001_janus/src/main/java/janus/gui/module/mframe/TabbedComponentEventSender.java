/*
 * Fires tab events for one TabbedComponent. Each public method wraps its argument as the message
 * of a TabbedComponentEvent of the matching type and passes it to every registered listener.
 */
package janus.gui.module.mframe;

import janus.JanisErrorHandler;
import janus.events.JanusEventSender;
import janus.gui.viewer.common.RenderData;

import java.util.Iterator;

public class TabbedComponentEventSender extends JanusEventSender {

	public TabbedComponentEventSender(TabbedComponent source) {
		super(source);
	}

	public void fireTabTitleChange(String newTitle) {
		fireEvent(TabbedComponentEvent.TAB_TITLE_CHANGED, newTitle);
	}

	public void fireRenderDataAdded(RenderData renderData) {
		fireEvent(TabbedComponentEvent.RENDER_DATA_ADDED, renderData);
	}

	public void fireRenderDataRemoved(RenderData renderData) {
		fireEvent(TabbedComponentEvent.RENDER_DATA_REMOVED, renderData);
	}

	private void fireEvent(int type, Object message) {
		// One event object is built and shared by all listeners. A listener that throws is
		// reported through JanisErrorHandler, and the loop goes on.
		TabbedComponentEvent e = new TabbedComponentEvent((TabbedComponent) this.source, type, message);
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			try {
				((TabbedComponentListener) it.next()).onTabbedComponentEvent(e);
			} catch (Throwable t) {
				JanisErrorHandler.catchError(t);
			}
		}
	}
}
