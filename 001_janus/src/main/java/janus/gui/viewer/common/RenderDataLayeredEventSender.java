/*
 * Notifies the RenderDataLayeredListeners of a RenderDataLayered that one of its layers was added
 * or removed, with that layer as the event message.
 */
package janus.gui.viewer.common;

import janus.events.JanusEventSender;
import janus.gui.viewer.common.layers.RenderDataLayer;

import java.util.Iterator;

public class RenderDataLayeredEventSender extends JanusEventSender
{
	public RenderDataLayeredEventSender(RenderDataLayered renderDataLayered)
	{
		super(renderDataLayered);
	}

	private void fireEvent(RenderDataLayeredEvent e)
	{
		// Listeners run one after another on the caller's thread while the sender's lock is held.
		synchronized (this)
		{
			for (Iterator it = listeners.iterator(); it.hasNext();)
				((RenderDataLayeredListener) it.next()).onRenderDataLayeredEvent(e);
		}
	}

	public void fireLayerAdded(RenderDataLayer layer)
	{
		fireEvent(new RenderDataLayeredEvent(source, RenderDataLayeredEvent.LAYER_ADDED, layer));
	}

	public void fireLayerRemoved(RenderDataLayer layer)
	{
		fireEvent(new RenderDataLayeredEvent(source, RenderDataLayeredEvent.LAYER_REMOVED, layer));
	}
}
