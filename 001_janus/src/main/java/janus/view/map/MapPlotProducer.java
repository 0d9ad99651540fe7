/*
 * Gives the map viewer what it needs: the available and preferred values of each variable, the x
 * and y ranges, the plot type and default property, and the MapPlot itself.
 */
package janus.view.map;

import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer3DParameters;

/**
 * Data that can be drawn by the map viewer.
 */
public interface MapPlotProducer {

    public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v);

    public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v);

    public ValueRange getXRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams)
	throws RenderingException;

    public ValueRange getYRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams)
	throws RenderingException;

    /**
     * The type tells the viewer which axes, dimensions and scale types this producer's map
     * requires.
     */
    public MapPlotType getMapPlotTypeNeeded();

    public MapPlotProperty getDefaultMapPlotProperty();

    /**
     * Takes the map-specific parameter types, while the range methods take the general ones. A
     * failure comes as MapPlottingException, which is also a RenderingException.
     */
    public MapPlot getMapPlot(MapPlottingPlotterParameters plotterParameters, MapPlottingDataParameters dataParameters)
	throws MapPlottingException;
}
