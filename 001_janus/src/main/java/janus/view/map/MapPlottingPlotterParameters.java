/*
 * Value object describing a map viewer's current view. It is compared by value, so a producer
 * cache can reuse a map made for equal parameters. The copy constructor shares the ScaleType and
 * ValueRange objects instead of copying them, and setters replace them whole.
 */
package janus.view.map;

import janus.math.units.ValueRange;
import janus.view.RenderingViewer3DParameters;
import janus.view.RenderingViewerParameters;
import janus.view.plot.ScaleType;

/**
 * Parameters of a map viewer: scale type and range of both axes and size of the map in pixels.
 */
public class MapPlottingPlotterParameters extends RenderingViewer3DParameters {

    private ScaleType xScaleType;
    private ScaleType yScaleType;
    private ValueRange xRange;
    private ValueRange yRange;
    /**
     * Stays 0 until a size is set, as the default constructor leaves it.
     */
    private int pixelsWidth;
    private int pixelsHeight;

    /**
     * Linear scales, empty ranges and no pixels.
     */
    public MapPlottingPlotterParameters() {
	xScaleType = ScaleType.LIN_SCALE;
	yScaleType = ScaleType.LIN_SCALE;
	xRange = ValueRange.EMPTY;
	yRange = ValueRange.EMPTY;
	pixelsWidth = 0;
	pixelsHeight = 0;
    }

    public MapPlottingPlotterParameters(MapPlottingPlotterParameters toCopy) {
	xScaleType = toCopy.xScaleType;
	yScaleType = toCopy.yScaleType;
	// The ranges are shared with toCopy. A copy only differs once a setter replaces a range or
	// another field.
	xRange = toCopy.xRange;
	yRange = toCopy.yRange;
	pixelsWidth = toCopy.pixelsWidth;
	pixelsHeight = toCopy.pixelsHeight;
    }

    /**
     * The copy is a separate object, so a cache key made from it is not changed by later setter
     * calls on this one.
     */
    public RenderingViewerParameters newInstance() {
	return new MapPlottingPlotterParameters(this);
    }

    public boolean equals(Object o) {
	if (!(o instanceof MapPlottingPlotterParameters))
	    return false;
	MapPlottingPlotterParameters other = (MapPlottingPlotterParameters)o;
	// Every field counts, so a change of pixel size alone makes a different key.
	return xScaleType.equals(other.xScaleType)
	    && yScaleType.equals(other.yScaleType)
	    && xRange.equals(other.xRange)
	    && yRange.equals(other.yRange)
	    && pixelsWidth == other.pixelsWidth
	    && pixelsHeight == other.pixelsHeight;
    }

    public int hashCode() {
	// Scale types are left out, which still agrees with equals because equal objects hash the
	// same. Width and height are summed: 300 by 200 adds 500, as does 200 by 300.
	return xRange.hashCode() + 31 * yRange.hashCode() + pixelsWidth + pixelsHeight;
    }

    public ScaleType getXScaleType() {
	return xScaleType;
    }

    public void setXScaleType(ScaleType xScaleType) {
	this.xScaleType = xScaleType;
    }

    public ScaleType getYScaleType() {
	return yScaleType;
    }

    public void setYScaleType(ScaleType yScaleType) {
	this.yScaleType = yScaleType;
    }

    public ValueRange getXRange() {
	return xRange;
    }

    public void setXRange(ValueRange xRange) {
	this.xRange = xRange;
    }

    public ValueRange getYRange() {
	return yRange;
    }

    public void setYRange(ValueRange yRange) {
	this.yRange = yRange;
    }

    public int getPixelsWidth() {
	return pixelsWidth;
    }

    public void setPixelsWidth(int pixelsWidth) {
	this.pixelsWidth = pixelsWidth;
    }

    public int getPixelsHeight() {
	return pixelsHeight;
    }

    public void setPixelsHeight(int pixelsHeight) {
	this.pixelsHeight = pixelsHeight;
    }
}
