/*
 * Carries the points of one layer from a producer to a plotter, as parallel arrays of positions
 * and errors. The arrays are kept and returned as given, without copies, so changing one changes
 * the plot. accept hands the plot to the visitor's visitPonctualPlot.
 */
package janus.view.plot;

import janus.math.units.AbstractValue;

/**
 * Separate points with optional error bars. The arrays are index aligned, and an error array
 * is null when there are no errors on that axis.
 */
public class PonctualPlot extends Plot {

    private final AbstractValue[] xPositions;
    private final AbstractValue[] yPositions;
    private final AbstractValue[] xErrors;
    private final AbstractValue[] yErrors;

    public PonctualPlot(AbstractValue[] xPositions, AbstractValue[] yPositions,
	    AbstractValue[] xErrors, AbstractValue[] yErrors) {
	this.xPositions = xPositions;
	this.yPositions = yPositions;
	this.xErrors = xErrors;
	this.yErrors = yErrors;
    }

    public void accept(PlotVisitor visitor) {
	visitor.visitPonctualPlot(this);
    }

    public AbstractValue[] getXPositions() {
	return xPositions;
    }

    public AbstractValue[] getYPositions() {
	return yPositions;
    }

    public AbstractValue[] getXErrors() {
	return xErrors;
    }

    public AbstractValue[] getYErrors() {
	return yErrors;
    }
}
