/*
 * Callback a RenderDataLayerEventSender invokes once per layer event.
 */
package janus.gui.viewer.common.layers;

import janus.events.JanusListener;

public interface RenderDataLayerListener extends JanusListener
{
	public void onRenderDataLayerEvent(RenderDataLayerEvent e);
}
