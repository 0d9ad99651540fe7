/*
 * Callback for layer additions and removals on layered render data.
 */
package janus.gui.viewer.common;

import janus.events.JanusListener;

public interface RenderDataLayeredListener extends JanusListener
{
	public void onRenderDataLayeredEvent(RenderDataLayeredEvent e);
}
