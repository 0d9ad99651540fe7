/*
 * Carries a layer change from a RenderDataLayered to its listeners, which tell adding from
 * removing by the event type.
 */
package janus.gui.viewer.common;

import janus.events.JanusEvent;

/**
 * Sent by a {@link RenderDataLayered} when a layer is added or removed; the source is the layered
 * data and the message the layer.
 */
public class RenderDataLayeredEvent extends JanusEvent
{
	public static final long serialVersionUID = 5350643909130537284L;

	public static final int LAYER_ADDED   = 2;
	public static final int LAYER_REMOVED = 3;

	public RenderDataLayeredEvent(Object source, int type, Object message)
	{
		super(source, type, message);
	}
}
