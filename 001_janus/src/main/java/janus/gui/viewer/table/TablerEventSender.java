/*
 * Turns each change of a tabler state into a TablerEvent whose source is that state and hands it
 * to every registered TablerListener. Each fire method only picks the event type and its message.
 * fireEvent does the delivery, so every kind of event reaches the listeners the same way.
 */
package janus.gui.viewer.table;

import janus.data.Variable;
import janus.events.JanusEventSender;
import janus.view.table.TablingTablerParameters;

import java.util.Iterator;

public class TablerEventSender extends JanusEventSender
{
	public TablerEventSender(TablerState tablerState)
	{
		super(tablerState);
	}

	private void fireEvent(TablerEvent e)
	{
		// Listeners run in order on the firing thread, while this sender's lock is held.
		synchronized (this)
		{
			// Delivery is synchronous, so a slow listener delays the listeners after it and the
			// caller that fired.
			for (Iterator it = listeners.iterator(); it.hasNext();)
				((TablerListener) it.next()).onTablerEvent(e);
		}
	}

	public void fireTableDataAdded(TableData addedTableData)
	{
		fireEvent(new TablerEvent(source, TablerEvent.TABLE_DATA_ADDED, addedTableData));
	}

	public void fireTableDataRemoved(TableData removedTableData)
	{
		fireEvent(new TablerEvent(source, TablerEvent.TABLE_DATA_REMOVED, removedTableData));
	}

	public void fireTableDataChanged(TableData changedTableData)
	{
		fireEvent(new TablerEvent(source, TablerEvent.TABLE_DATA_CHANGED, changedTableData));
	}

	public void fireParametersChanged(TablingTablerParameters newParameters)
	{
		fireEvent(new TablerEvent(source, TablerEvent.PARAMETERS_CHANGED, newParameters));
	}

	public void fireXAxisVariableChanged(Variable newXVariable)
	{
		fireEvent(new TablerEvent(source, TablerEvent.X_AXIS_VARIABLE_CHANGED, newXVariable));
	}

	public void fireSettingsChanged()
	{
		fireEvent(new TablerEvent(source, TablerEvent.SETTINGS_CHANGED, null));
	}
}
