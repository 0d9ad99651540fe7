/*
 * Sends an AXES_CHANGED event with the new axes variables to each ViewerAxesStateListener of a
 * ViewerAxesState.
 */
package janus.gui.viewer.common;

import janus.data.Variable;
import janus.events.JanusEventSender;

import java.util.Iterator;

public class ViewerAxesStateEventSender extends JanusEventSender
{
	public ViewerAxesStateEventSender(ViewerAxesState viewerAxesState)
	{
		super(viewerAxesState);
	}

	private void fireEvent(ViewerAxesStateEvent e)
	{
		// Listeners are called in turn on the caller's thread while the sender's lock is held.
		synchronized (this)
		{
			for (Iterator it = listeners.iterator(); it.hasNext();)
				((ViewerAxesStateListener) it.next()).onViewerAxesStateEvent(e);
		}
	}

	public void fireAxisVariablesChanged(Variable[] newAxesVariables)
	{
		fireEvent(new ViewerAxesStateEvent(source, ViewerAxesStateEvent.AXES_CHANGED, newAxesVariables));
	}
}
