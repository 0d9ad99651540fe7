/*
 * Describes what a plotter must offer for some data, extending RenderType with the y quantity and
 * the scale choices; a producer returns one from getPlotTypeNeeded. The constructor sets every
 * choice to its default and the setters change them afterwards. isCompatible decides whether two
 * types can share a plotter from the y quantity name, the unit family and the inherited x-axis
 * check.
 */
package janus.view.plot;

import janus.data.PhysDimension;
import janus.data.Variable;
import janus.view.RenderType;

import java.util.Arrays;
import java.util.List;

/**
 * What a plot producer needs from a plotter: its x variables, the dimension of its y values,
 * the scale types allowed and preferred on each axis, and whether the "x sqrt(X)" mode makes sense.
 */
public class PlotType extends RenderType {

    private final PhysDimension yDimension;
    private boolean sqrtModeAllowed;
    private ScaleType xScaleType;
    private ScaleType yScaleType;
    private List allowedXScaleTypes;
    private List allowedYScaleTypes;

    public PlotType(Variable xVariable, PhysDimension yDimension) {
	// Wraps the single x variable into a one-element array for the main constructor.
	this(new Variable[] { xVariable }, yDimension);
    }

    /**
     * Defaults: linear preferred scales, linear and log allowed on both axes, no sqrt mode.
     */
    public PlotType(Variable[] xVariables, PhysDimension yDimension) {
	super(xVariables);
	this.yDimension = yDimension;
	this.sqrtModeAllowed = false;
	this.xScaleType = ScaleType.LIN_SCALE;
	this.yScaleType = ScaleType.LIN_SCALE;
	// Arrays.asList gives a fixed-size list, so callers can replace entries but not add or remove
	// any.
	this.allowedXScaleTypes = Arrays.asList(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
	this.allowedYScaleTypes = Arrays.asList(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
    }

    /**
     * A plotter made for this type can show data of the other type when both have the same x
     * axis variables and y values of the same quantity in homogeneous units (barns and
     * millibarns, not barns and percents).
     */
    public boolean isCompatible(PlotType other) {
	// Names and unit homogeneity are compared rather than the units themselves, so barns and
	// millibarns data pass while barns and percents do not.
	return yDimension.getName().equals(other.yDimension.getName())
	    && yDimension.getUnit().isHomogeneous(other.yDimension.getUnit())
	    && isSameXAxis(other);
    }

    public PhysDimension getYDimension() {
	return yDimension;
    }

    public boolean isSqrtModeAllowed() {
	return sqrtModeAllowed;
    }

    public void setSqrtModeAllowed(boolean sqrtModeAllowed) {
	this.sqrtModeAllowed = sqrtModeAllowed;
    }

    /**
     * Preferred scale type of the x axis.
     */
    public ScaleType getXScaleType() {
	return xScaleType;
    }

    public void setXScaleType(ScaleType xScaleType) {
	this.xScaleType = xScaleType;
    }

    /**
     * Preferred scale type of the y axis.
     */
    public ScaleType getYScaleType() {
	return yScaleType;
    }

    public void setYScaleType(ScaleType yScaleType) {
	this.yScaleType = yScaleType;
    }

    /**
     * List of ScaleType.
     */
    public List getAllowedXScaleTypes() {
	return allowedXScaleTypes;
    }

    public void setAllowedXScaleTypes(ScaleType[] scaleTypes) {
	// Arrays.asList is backed by the given array, so later writes to that array show through this
	// list.
	this.allowedXScaleTypes = Arrays.asList(scaleTypes);
    }

    /**
     * List of ScaleType.
     */
    public List getAllowedYScaleTypes() {
	return allowedYScaleTypes;
    }

    public void setAllowedYScaleTypes(ScaleType[] scaleTypes) {
	this.allowedYScaleTypes = Arrays.asList(scaleTypes);
    }
}
