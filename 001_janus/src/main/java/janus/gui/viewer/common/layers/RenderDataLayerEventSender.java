/*
 * Wraps each change of a layer in a RenderDataLayerEvent whose source is that layer and hands it
 * to every registered listener in turn.
 */
package janus.gui.viewer.common.layers;

import janus.events.JanusEventSender;
import janus.view.RenderProperty;

import java.util.Iterator;

public class RenderDataLayerEventSender extends JanusEventSender
{
	public RenderDataLayerEventSender(RenderDataLayer renderDataLayer)
	{
		super(renderDataLayer);
	}

	private void fireEvent(RenderDataLayerEvent e)
	{
		// The whole loop runs under the sender's monitor, so each listener's handler runs while
		// that lock is held.
		synchronized (this)
		{
			// Every entry is cast to RenderDataLayerListener, so a listener of another kind raises
			// ClassCastException.
			for (Iterator it = listeners.iterator(); it.hasNext();)
				((RenderDataLayerListener) it.next()).onRenderDataLayerEvent(e);
		}
	}

	public void fireDataParametersChanged()
	{
		fireEvent(new RenderDataLayerEvent(source, RenderDataLayerEvent.DATA_PARAMETERS_CHANGED, null));
	}

	public void fireRenderPropertyChanged(RenderProperty newRenderProperty)
	{
		fireEvent(new RenderDataLayerEvent(source, RenderDataLayerEvent.RENDER_PROPERTY_CHANGED, newRenderProperty));
	}
}
