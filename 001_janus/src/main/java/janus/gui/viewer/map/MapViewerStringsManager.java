/*
 * Gives a map viewer the plotter's strings, with the axis labels taken from the names of the map
 * plot type's X and Y dimensions.
 */
package janus.gui.viewer.map;

import janus.gui.viewer.plot.PlotterStringsManager;
import janus.view.map.MapPlotType;

/**
 * Strings of a map viewer: those of a plotter, the axis labels naming the quantities of the map
 * plot type.
 */
public class MapViewerStringsManager extends PlotterStringsManager {

	public MapViewerStringsManager(MapPlotType mapPlotType) {
		super(mapPlotType.getXDimension().getName(), mapPlotType.getYDimension().getName());
	}
}
