/*
 * Describes the axes a map plot producer needs and which scale types a viewer may offer on each.
 * Both lists start as linear and logarithmic. The setters replace a list whole by wrapping the
 * given array.
 */
package janus.view.map;

import janus.data.PhysDimension;
import janus.view.plot.ScaleType;

import java.util.Arrays;
import java.util.List;

/**
 * What a map plot producer needs from a map viewer: what each axis shows, its dimension, the
 * scale types allowed on each axis, and a title.
 */
public class MapPlotType {

    /**
     * Any object naming what the axis shows; this class only stores and returns it.
     */
    private final Object xAxis;
    private final PhysDimension xDimension;
    private final Object yAxis;
    private final PhysDimension yDimension;
    private String title;
    /**
     * Lists from Arrays.asList have a fixed size, so add and remove on them throw
     * UnsupportedOperationException.
     */
    private List allowedXScaleTypes;
    private List allowedYScaleTypes;

    /**
     * @param xAxis what the x axis shows (a reaction of a covariance matrix...)
     * @param yAxis what the y axis shows
     */
    public MapPlotType(Object xAxis, PhysDimension xDimension, Object yAxis, PhysDimension yDimension) {
	this.xAxis = xAxis;
	this.xDimension = xDimension;
	this.yAxis = yAxis;
	this.yDimension = yDimension;
	this.title = "";
	// Separate lists for x and y, so replacing one leaves the other unchanged.
	this.allowedXScaleTypes = Arrays.asList(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
	this.allowedYScaleTypes = Arrays.asList(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
    }

    public Object getXAxis() {
	return xAxis;
    }

    public PhysDimension getXDimension() {
	return xDimension;
    }

    public Object getYAxis() {
	return yAxis;
    }

    public PhysDimension getYDimension() {
	return yDimension;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    /**
     * List of ScaleType.
     */
    public List getAllowedXScaleTypes() {
	// Returns the stored list itself, not a copy.
	return allowedXScaleTypes;
    }

    public void setAllowedXScaleTypes(ScaleType[] scaleTypes) {
	// Arrays.asList writes through to the array, so changing scaleTypes after the call also
	// changes this list.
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
