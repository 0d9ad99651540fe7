/*
 * Carries vertical rays from a producer to a plotter, as parallel arrays of heights, positions and
 * optional errors, kept and returned without copies. The constructors take the y arrays before the
 * x arrays, and accept hands the plot to visitRaysPlot.
 */
package janus.view.plot;

import janus.math.units.Value;

/**
 * Vertical rays (lines of a spectrum, resonances): yValues[i] is the height of the ray at
 * xPositions[i]. An error array is null when there are no errors on that axis.
 */
public class RaysPlot extends Plot {

    private final Value[] yValues;
    private final Value[] yErrors;
    private final Value[] xPositions;
    private final Value[] xErrors;

    public RaysPlot(Value[] yValues, Value[] xPositions) {
	// Rays without errors: both error arrays are null.
	this(yValues, null, xPositions, null);
    }

    public RaysPlot(Value[] yValues, Value[] yErrors, Value[] xPositions, Value[] xErrors) {
	this.yValues = yValues;
	this.yErrors = yErrors;
	this.xPositions = xPositions;
	this.xErrors = xErrors;
    }

    public void accept(PlotVisitor visitor) {
	visitor.visitRaysPlot(this);
    }

    public Value[] getYValues() {
	return yValues;
    }

    public Value[] getYErrors() {
	return yErrors;
    }

    public Value[] getXPositions() {
	return xPositions;
    }

    public Value[] getXErrors() {
	return xErrors;
    }
}
