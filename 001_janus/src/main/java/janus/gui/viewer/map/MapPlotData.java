/*
 * Links one plotted data reference and its viewer state to a MapPlotProperty. It takes part in
 * rendering-property notifications as a RenderPropertyListener.
 */
package janus.gui.viewer.map;

import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.RenderData;
import janus.gui.viewer.common.ViewerState;
import janus.view.RenderPropertyEvent;
import janus.view.RenderPropertyListener;
import janus.view.map.MapPlotProperty;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class MapPlotData extends RenderData implements RenderPropertyListener
{
	private MapPlotProperty mapPlotProperty;
	
	public MapPlotData(AbsoluteRefs dataRefs, ViewerState viewer, MapPlotProperty mapPlotProperty)
	{
		super(dataRefs, viewer);
		// The constructor only stores the property and does not call addListener, so events from
		// this property reach this object only after setMapPlotProperty.
		this.mapPlotProperty=mapPlotProperty;
	}

	public MapPlotProperty getMapPlotProperty()
	{
		return mapPlotProperty;
	}
	
	public void setMapPlotProperty(MapPlotProperty mapPlotProperty)
	{
		// Unsubscribing from the previous property first means this object listens to at most one
		// property at a time. A null argument overwrites the field and then throws at addListener.
		if(this.mapPlotProperty!=null)
		{
			this.mapPlotProperty.removeListener(this);
		}
		this.mapPlotProperty=mapPlotProperty;
		this.mapPlotProperty.addListener(this);
	}

	/* (non-Javadoc)
	 * @see janus.gui.viewer.common.RenderData#getRenderingPane()
	 */
	public JPanel getRenderingPane()
	{
		//TODO: write
		JPanel debug=new JPanel();
		debug.setLayout(new BorderLayout());
		return debug;
	}


	/* (non-Javadoc)
	 * @see janus.view.RenderPropertyListener#onRenderPropertyEvent(janus.view.RenderPropertyEvent)
	 */
	public void onRenderPropertyEvent(RenderPropertyEvent e)
	{
		//TODO: write
	}
}
