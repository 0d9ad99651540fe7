/*
 * Paints a map viewer in one pass: the graphics are prepared, the plotter layout is computed, and
 * then the background, the map cells and the decorations are drawn in that order. The layout kept
 * by the inherited state is reused until it is invalidated.
 */
package janus.gui.viewer.map;

import janus.gui.viewer.plot.PlotterInteractivePainter;
import janus.view.map.MapPlot;
import janus.view.map.MapPlotProperty;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws a map viewer: the frame, axes and texts of a plotter, with the coloured cells of the map
 * plot in the plot area. The layout is computed at the first drawing and kept until
 * {@link #invalidateState()}.
 */
public class MapPainter extends PlotterInteractivePainter {

	public MapPainter(MapViewerStringsManager stringsManager) {
		super(stringsManager);
	}

	public void draw(Graphics2D g, Rectangle drawingArea, MapPlot mapPlot, MapPlotProperty mapPlotProperty) {
		Graphics2D g2 = prepareGraphics(g);
		// A map has no legend: there is no plot data list.
		State s = computeState(g2, drawingArea, null);
		// A false result stops the drawing, so no cells or decorations are painted on an unusable
		// layout.
		if (!drawBackground(g2, s)) {
			return;
		}
		// Cells are drawn after the background and before the decorations, so the frame and axes
		// are painted over them; the drawer is clipped to the plot area's outer rectangle and uses
		// the layout's scales.
		mapPlot.accept(new MapPlotDrawer(g2, s.xScale, s.yScale, s.plotArea.getOuterRectangle(), mapPlotProperty));
		drawDecorations(g2, s);
	}
}
