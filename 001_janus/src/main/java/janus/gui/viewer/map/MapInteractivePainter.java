/*
 * Converts mouse positions on a map viewer into scale values, reusing the layout computed by the
 * inherited painter. When that layout has been dropped, it is rebuilt with the caller's graphics
 * before the conversion, so a click between two paintings still maps correctly.
 */
package janus.gui.viewer.map;

import janus.gui.viewer.plot.DoublePoint;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Painter of a map viewer on screen: it also converts the screen points of the mouse.
 */
public class MapInteractivePainter extends MapPainter {

	public MapInteractivePainter(MapViewerStringsManager stringsManager) {
		super(stringsManager);
	}

	/**
	 * The scale values at a screen point. When the layout was invalidated since the last painting,
	 * it is computed again with g.
	 *
	 * @return null when the point is in no usable layout
	 */
	public DoublePoint convertScreenPointToScale(Graphics2D g, Rectangle drawingArea, Point p) {
		// The layout is rebuilt only when a scheme exists; with no legend there is no plot data
		// list to pass.
		if ((getCurrentState() == null) && (scheme != null)) {
			computeState(g, drawingArea, null);
		}
		// Returns null for a point outside any usable layout.
		return convertScreenPointToScale(drawingArea, p);
	}
}
