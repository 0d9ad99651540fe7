/*
 * Holds what one plotter shows, on top of the x variable and other state of
 * RenderingViewer2DParameters: scale type and range of each axis, drawing size in pixels and the
 * sqrt multiplication flag. The setters change fields without any notification. newInstance copies
 * through the copy constructor, and equals and hashCode compare two parameter sets field by field
 * after the inherited part.
 */
package janus.view.plot;

import janus.math.units.ValueRange;
import janus.view.RenderingViewer2DParameters;
import janus.view.RenderingViewerParameters;

/**
 * Parameters of a plotter: x variable, scale type and range of both axes, size of the plot in
 * pixels and the "x sqrt(X)" mode.
 */
public class PlottingPlotterParameters extends RenderingViewer2DParameters {

    private ScaleType xScaleType;
    private ScaleType yScaleType;
    private ValueRange xRange;
    private ValueRange yRange;
    private int pixelsWidth;
    private int pixelsHeight;
    private boolean sqrtXMult;

    /**
     * Linear scales, empty ranges, no pixels and no sqrt mode.
     */
    public PlottingPlotterParameters() {
	// Every reference field gets a non-null default, which equals relies on when it calls equals
	// on them.
	super();
	xScaleType = ScaleType.LIN_SCALE;
	yScaleType = ScaleType.LIN_SCALE;
	xRange = ValueRange.EMPTY;
	yRange = ValueRange.EMPTY;
	pixelsWidth = 0;
	pixelsHeight = 0;
	sqrtXMult = false;
    }

    public PlottingPlotterParameters(PlottingPlotterParameters toCopy) {
	super(toCopy);
	xScaleType = toCopy.xScaleType;
	yScaleType = toCopy.yScaleType;
	// Scale types and ranges are shared with the copied object by reference, not cloned.
	xRange = toCopy.xRange;
	yRange = toCopy.yRange;
	pixelsWidth = toCopy.pixelsWidth;
	pixelsHeight = toCopy.pixelsHeight;
	sqrtXMult = toCopy.sqrtXMult;
    }

    public RenderingViewerParameters newInstance() {
	return new PlottingPlotterParameters(this);
    }

    public boolean equals(Object o) {
	// A null or an object of another class gives false before the cast.
	if (!(o instanceof PlottingPlotterParameters))
	    return false;
	PlottingPlotterParameters other = (PlottingPlotterParameters)o;
	return super.equals(o)
	    && xScaleType.equals(other.xScaleType)
	    && yScaleType.equals(other.yScaleType)
	    && xRange.equals(other.xRange)
	    && yRange.equals(other.yRange)
	    && pixelsWidth == other.pixelsWidth
	    && pixelsHeight == other.pixelsHeight
	    && sqrtXMult == other.sqrtXMult;
    }

    public int hashCode() {
	// Uses only some of the fields compared in equals, leaving out the scale types and sqrtXMult;
	// equal objects still get equal hashes, while objects differing only in those fields share
	// one.
	return 27 * super.hashCode() + xRange.hashCode() + 31 * yRange.hashCode() + pixelsWidth + pixelsHeight;
    }

    public String toString() {
	return "xVariable=" + getXVariable() + " x=" + xScaleType + xRange + " y=" + yScaleType + yRange
	    + " pixels=" + pixelsWidth + "x" + pixelsHeight + " sqrtXMult=" + sqrtXMult;
    }

    /**
     * A log x axis cannot show values that are not positive.
     */
    public boolean displayOnlyPositiveXValues() {
	return ScaleType.LOG_SCALE.equals(xScaleType);
    }

    public boolean displayOnlyPositiveYValues() {
	return ScaleType.LOG_SCALE.equals(yScaleType);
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

    /**
     * In sqrt mode the plotted y values are multiplied by the square root of x.
     */
    public boolean isSqrtXMult() {
	return sqrtXMult;
    }

    public void setSqrtXMult(boolean sqrtXMult) {
	this.sqrtXMult = sqrtXMult;
    }
}
