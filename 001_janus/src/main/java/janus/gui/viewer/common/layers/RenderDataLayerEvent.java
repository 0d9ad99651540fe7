/*
 * Event a layer sends to its listeners, with an int type code and an optional message.
 */
package janus.gui.viewer.common.layers;

import janus.events.JanusEvent;

/**
 * Sent by a {@link RenderDataLayer}, its source. The message of a RENDER_PROPERTY_CHANGED event is
 * the new RenderProperty.
 */
public class RenderDataLayerEvent extends JanusEvent
{
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Type codes handed to the JanusEvent constructor; listeners compare the event type against
	 * these.
	 */
	public static final int DATA_PARAMETERS_CHANGED = 3;
	public static final int RENDER_PROPERTY_CHANGED = 4;

	public RenderDataLayerEvent(Object source, int type, Object message)
	{
		super(source, type, message);
	}

	public RenderDataLayer getRenderDataLayer()
	{
		// The cast holds only if the constructor was given a RenderDataLayer as source; any other
		// source throws ClassCastException here.
		return (RenderDataLayer) getSource();
	}
}
