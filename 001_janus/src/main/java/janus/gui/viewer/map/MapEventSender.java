/*
 * Broadcasts map viewer changes to registered listeners. Each public fire method wraps one kind of
 * change in a MapEvent whose source is the inherited source field. The new range or scale type
 * goes in as the value, and size and settings changes carry null. The event is then delivered
 * synchronously to every listener.
 */
package janus.gui.viewer.map;

import janus.events.JanusEventSender;
import janus.math.units.ValueRange;
import janus.view.plot.ScaleType;

import java.util.Iterator;

public class MapEventSender extends JanusEventSender
{
	public MapEventSender(MapViewerState mapViewerState)
	{
		super(mapViewerState);
	}

	/**
	 * Dispatches the event to every registered MapListener.
	 * @param e
	 */
	private void fireEvent(MapEvent e)
	{
		// Listeners run while this sender's lock is held, so each callback finishes before the
		// next starts. Any registered listener that is not a MapListener fails at the cast with
		// ClassCastException.
		synchronized(this)
		{
			for(Iterator it=listeners.iterator();it.hasNext();)
				((MapListener)it.next()).onMapViewerEvent(e);
		}
	}

	public void fireXRangeChanged(ValueRange newRange)
	{
		//TODO: fire only if differs
		fireEvent(new MapEvent(source,MapEvent.X_RANGE_CHANGED,newRange));		
	}

	public void fireXScaleTypeChanged(ScaleType newType)
	{
		fireEvent(new MapEvent(source,MapEvent.X_SCALE_CHANGED,newType));		
	}

	public void fireYRangeChanged(ValueRange newRange)
	{
		//TODO: fire only if differs
		fireEvent(new MapEvent(source,MapEvent.Y_RANGE_CHANGED,newRange));		
	}

	public void fireYScaleTypeChanged(ScaleType newType)
	{
		fireEvent(new MapEvent(source,MapEvent.Y_SCALE_CHANGED,newType));		
	}

	public void fireSizeChanged()
	{
		fireEvent(new MapEvent(source,MapEvent.SIZE_CHANGED,null));
	}

	public void fireSettingsChanged()
	{
		fireEvent(new MapEvent(source,MapEvent.SETTINGS_CHANGED,null));
	}

}
