/*
 * Event carrying the new axes variables as a Variable[] message, with helpers to read it as an
 * array or a set.
 */
package janus.gui.viewer.common;

import janus.data.Variable;
import janus.events.JanusEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sent by a {@link ViewerAxesState}; the message of an AXES_CHANGED event is the Variable[] of the
 * new axes.
 */
public class ViewerAxesStateEvent extends JanusEvent
{
	public static final long serialVersionUID = 5350643909130537284L;

	public static final int AXES_CHANGED = 1;

	public ViewerAxesStateEvent(Object source, int type, Object message)
	{
		super(source, type, message);
	}

	public Variable[] getVariablesArray()
	{
		// The cast throws ClassCastException if the message is not a Variable[];
		// fireAxisVariablesChanged in ViewerAxesStateEventSender always puts one.
		return (Variable[]) getMessage();
	}

	/**
	 * A new set of the axes variables, for fast lookups.
	 */
	public Set getVariablesSet()
	{
		// Built anew on each call, so callers may change it freely.
		return new HashSet(Arrays.asList(getVariablesArray()));
	}
}
