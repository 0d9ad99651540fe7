/*
 * Carries one of six kinds of tabler change as an int type, with the changed object as its
 * message; listeners switch on the type to know how to cast the message.
 */
package janus.gui.viewer.table;

import janus.events.JanusEvent;

/**
 * Event sent by a {@link TablerState}. The message is the TableData for the table data events,
 * the TablingTablerParameters for PARAMETERS_CHANGED, the Variable for X_AXIS_VARIABLE_CHANGED
 * and null for SETTINGS_CHANGED.
 */
public class TablerEvent extends JanusEvent
{
	public static final long serialVersionUID = 5350643909130537284L;

	public static final int TABLE_DATA_ADDED        = 1;
	public static final int TABLE_DATA_REMOVED      = 2;
	public static final int TABLE_DATA_CHANGED      = 3;
	public static final int PARAMETERS_CHANGED      = 4;
	public static final int X_AXIS_VARIABLE_CHANGED = 5;
	public static final int SETTINGS_CHANGED        = 6;

	public TablerEvent(Object source, int type, Object message)
	{
		super(source, type, message);
	}
}
