/*
 * Event whose message is the Variable the user chose for the X axis; X_AXIS_CHANGED is its only
 * type here.
 */
package janus.gui.viewer.common;

import janus.events.JanusEvent;

/**
 * Sent by an {@link XAxisChooser} when the user picks another variable; the message is the
 * Variable.
 */
public class XAxisEvent extends JanusEvent
{
	public static final long serialVersionUID = 5350643909130537284L;

	public static final int X_AXIS_CHANGED = 1;

	public XAxisEvent(Object source, int type, Object message)
	{
		super(source, type, message);
	}
}
