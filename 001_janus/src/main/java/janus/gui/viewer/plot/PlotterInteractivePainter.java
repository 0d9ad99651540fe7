/*
 * Extends PlotterPainter2 for on-screen use by caching two layouts, one with the legend and one
 * without. Both are filled lazily during drawing and dropped by invalidateState. The cached layout
 * with legend drives hit-testing of screen points into scroll, plot and legend zones, and the
 * conversion of pixels to plot values. XOR drawing of a zoom box and a crosshair lets callers
 * erase a shape by drawing it again. A legend drag rewrites the legend box's anchor and spacing in
 * the scheme and then invalidates the cache.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.common.settings.TicsSettings;
import janus.math.units.Value;
import janus.view.plot.Graduation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Interactive swing implementation of the plotter "painter".
 * 
 */
public class PlotterInteractivePainter extends PlotterPainter2 {
	private static final Logger logger = Logger.getLogger(
			PlotterInteractivePainter.class);
    /**
     * Zone ids returned by getScreenPointZone.
     */
    public static final int ZONE_OUTSIDE = 0;
    public static final int ZONE_SCROLL_RIGHT = 1;
    public static final int ZONE_SCROLL_LEFT = 2;
    public static final int ZONE_SCROLL_TOP = 3;
    public static final int ZONE_SCROLL_BOTTOM = 4;
    public static final int ZONE_PLOT_AREA = 5;
    public static final int ZONE_LEGEND = 6;
	//
	private PlotterPainter2.State currentState = null;
	/**
	 * Both caches stay until invalidateState runs; null means the layout must be recomputed by the
	 * next call that needs it.
	 */
	private PlotterPainter2.State currentStateNoLegend;

	/**
	 * Construct a PlotterInteractivePainter.
	 *
	 * @param stringsManager the strings manager
	 */
	public PlotterInteractivePainter(
		PlotterStringsManager stringsManager) {
		super(stringsManager);
	}

	/**
	 * Forget current state (must compute a new one at next painting).
	 */
	public void invalidateState() {
		// Clears the superclass state as well as both local caches.
		super.invalidateState();
		currentState = null;
		currentStateNoLegend = null;
	}


    
	protected PlotterPainter2.State computeState(
        Graphics2D           g2, 
        Rectangle            drawingArea,
        List       paintedPlotDataList ) {
		// Once cached, the layout is returned as is, ignoring any new drawing area or plot data,
		// until invalidateState runs.
		if (currentState == null) {
			currentState = computeStateIntern(g2, drawingArea, true, paintedPlotDataList);
		}

		return currentState;
	}
	 
    protected PlotterPainter2.State computeStateNoLegend(
        Graphics2D           g2, 
        Rectangle            drawingArea    ) {
        if (currentStateNoLegend == null) {
            // The no-legend layout is computed without plot data, which is passed as null.
            currentStateNoLegend = computeStateIntern(g2, drawingArea, false, null);
        }

        return currentStateNoLegend;
    }
	 
	/**
	 * Get the current state.
	 *
	 * @return the current state
	 */
	public PlotterPainter2.State getCurrentState() {
		return currentState;
	}

	/**
	 * Convert a screen point into a scale point.
	 *
	 * @param drawingArea size and position of the drawing area
	 * @param p the screen point
	 *
	 * @return the scale point
	 */
	public DoublePoint convertScreenPointToScale(
		Rectangle drawingArea,
		Point     p) {
		// Uses only the layout cached by the last draw with legend. It returns null when there is
		// no cache, the layout is too small or a transform is missing.
		PlotterPainter2.State s = currentState;
		if ((s == null) || s.tooSmall ||
				(s.xTransform == null) || (s.yTransform == null)) {
			return null;
		}

		BoxArea pa = s.plotArea;
		int     bottom = pa.getYBottom();
		// x is measured from the plot area's left edge, and y upward from its bottom edge because
		// screen y grows downward. With bottom 400, a point at y 350 is 50 pixels up.
		Value   vx = s.xTransform.pixelToValue(p.x - pa.getXLeft());
		Value   vy = s.yTransform.pixelToValue(bottom - p.y);
		DoublePoint dp = new DoublePoint(vx, vy);

		return dp;
	}

	/**
	 * Get the zone where a screen point is.
	 *
	 * @param point the screen point
	 *
	 * @return the zone id
	 */
	public int getScreenPointZone(Point point) {
		PlotterPainter2.State s = currentState;
		if ((s == null) || s.tooSmall ||
				(s.xTransform == null) || (s.yTransform == null)) {
			return ZONE_OUTSIDE;
		}

		BoxArea pa = s.plotArea;

        // The legend is checked first, so a legend placed over the plot area wins over
        // ZONE_PLOT_AREA.
        if (s.displayLegend
            && s.legendArea.getOuterRectangle().contains(point)) {
            return ZONE_LEGEND;
        }

		// Left and right are tested before bottom and top, so a point beyond a corner counts as a
		// horizontal scroll. For example, a point both left of and below the plot area gives
		// ZONE_SCROLL_LEFT.
		if (point.x < pa.getXLeft()) {
			return ZONE_SCROLL_LEFT;
		}
		if (point.x > pa.getXRight()) {
			return ZONE_SCROLL_RIGHT;
		}
		if (point.y > pa.getYBottom()) {
			return ZONE_SCROLL_BOTTOM;
		}
		if (point.y < pa.getYTop()) {
			return ZONE_SCROLL_TOP;
		}
		if (pa.getOuterRectangle().contains(point.x, point.y)) {
			return ZONE_PLOT_AREA;
		}

		return ZONE_OUTSIDE;
	}

    protected int getTicsWidthOrHeight(
            boolean wantWidth,
        Graphics2D     g2,
        TicsSettings   settings,
        Graduation     graduation,
        boolean        major) {
        // Adds a tic length that depends on the tic type, plus the width or height of sample text
        // when labels show. Types 0 and 1 add no length, 2 and 3 add the full size, and 4 adds a
        // third of it by integer division (size 10 gives 3). Any other type throws.
        int result = 0;


        //
        // Tics size (by tics type)
        //
        switch (settings.getType()) {
        case 0:
            result += 0;
            break;
        case 1:
            result += 0;
            break;
        case 2:
            result += settings.getSize();
            break;
        case 3:
            result += settings.getSize();
            break;
        case 4:
            result += settings.getSize() / 3;
            break;
        default:
            throw new IllegalArgumentException(
                "Unexpected tics position : " + settings.getType());
        }

        // Type 0 never adds label space, even with a visible label. For other types, the label
        // font is set on g2 before measuring.
        if ((settings.getType() != 0)
            && settings.getLabel().isVisible()) {

            g2.setFont(settings.getLabel().getFont());
            Dimension dim = getPinnedTextDimension(g2, "0123456");
            if ( wantWidth  ) {
                result += dim.width;
            } else {
                result += dim.height;
            }

        }

        return result;
    }
	public Dimension  getPlotAreaDimension(
		Graphics2D g,
		Rectangle  drawingArea ) {
		// Uses the no-legend layout, so the returned size ignores any legend.
		PlotterPainter2.State s = computeStateNoLegend(g, drawingArea);
		BoxArea pa = s.plotArea;
		return pa.getOuterRectangle().getSize();
	}


	//
	// Zoom box
	//
	public void drawZoomBox(
		Graphics g,
		Color    xorColor,
		Point    pressedPoint,
		Point    currentPoint
	) {
        // Clones the points so the caller's points stay unchanged when the corners are swapped.
        Point p1 = (Point) pressedPoint.clone();
        Point p2 = (Point) currentPoint.clone();


		g.setXORMode(xorColor);
		// Corners are ordered so width and height are never negative. For example, pressed
		// (100,80) and current (40,120) give a 60x40 box from (40,80).
		if (p1.x > p2.x) {
			int tmp = p1.x;
			p1.x = p2.x;
			p2.x = tmp;
		}
		if (p1.y > p2.y) {
			int tmp = p1.y;
			p1.y = p2.y;
			p2.y = tmp;
		}
		g.drawRoundRect(
			p1.x, p1.y,
			p2.x - p1.x, p2.y - p1.y,
			1,1);
		// The Graphics is disposed here, so callers must pass one they no longer need.
		g.dispose();
	}
	
	//
	// Cross hair
	//
	public void drawCrossHair(
		Graphics2D g,
        Rectangle  drawingArea,
		Color    xorColor,
		Point    point) {
		
		g.setXORMode(xorColor);
		g.setStroke(new BasicStroke());
		g.setColor(Color.black);

		PlotterPainter2.State state = computeStateNoLegend(g, drawingArea);
		int x = (int)(point.getX());
		int y = (int)(point.getY());
		// Lines are drawn only inside the plot area. In XOR mode, the same call at the same point
		// erases them again.
		if ( state.plotArea.getOuterRectangle().contains(x, y) ) {
			g.drawLine(
				x, state.plotArea.getYBottom(),                             
				x, state.plotArea.getYTop());
				g.drawLine(
					state.plotArea.getXLeft(), y,
					state.plotArea.getXRight(), y);
		}

	}

	//
	// Legend drag
	//
	public void legendDragged( BoxArea newLegendArea ) {
		logger.debug("drag legend to " + newLegendArea);
		// Does nothing before the first layout is cached.
		if ( currentState == null )
			return;

		Rectangle plotAreaOuterRect = currentState.plotArea.getInnerRectangle();
		Rectangle legendOuterRect = newLegendArea.getOuterRectangle();
 
		// Measures the distances from the legend's outer edges to the plot area's inner edges. For
		// example, plot x 50..450 and legend x 80..180 give left 30 and right 270, so position 3
		// with space 30; a tie picks 4.
		int left = (int) (legendOuterRect.getMinX() - plotAreaOuterRect.getMinX());
		int right = (int) (plotAreaOuterRect.getMaxX() - legendOuterRect.getMaxX());

		// anchor the legend to the nearest horizontal side
		scheme.getLegendBox().setHorizontalPosition( left < (right) ? 3 : 4 );
		scheme.getLegendBox().setHorizontalSpace( left < (right) ? left : right );


		// Vertically, a top distance smaller than the bottom one picks position 1 with space top;
		// otherwise it picks 2 with space bottom.
		int top = (int) (legendOuterRect.getMinY() - plotAreaOuterRect.getMinY());
		int bottom = (int) (plotAreaOuterRect.getMaxY() - legendOuterRect.getMaxY());

		// anchor the legend to the nearest vertical side
		scheme.getLegendBox().setVerticalPosition( top < bottom ? 1 : 2 );
		scheme.getLegendBox().setVerticalSpace(  top<bottom ? top : bottom );

		// The cached layouts no longer match the new legend placement, so they are dropped for the
		// next draw.
		invalidateState();
		
	}
}
