/*
 * Describes a plot as a series of x intervals, each with the y interval the curve covers there,
 * and hands it to visitContinuousPlot.
 */
package janus.view.plot;

import janus.math.units.ValueRange;

/**
 * A continuous plot given column by column: xRanges[i] is the part of the x axis covered by
 * column i, in ascending order, and yRanges[i] the values the curve takes over it.
 */
public class ContinuousPlot extends Plot {

    private final ValueRange[] xRanges;
    private final ValueRange[] yRanges;

    /**
     * Both arrays are kept as given, and entry i of one pairs with entry i of the other.
     */
    public ContinuousPlot(ValueRange[] xRanges, ValueRange[] yRanges) {
	this.xRanges = xRanges;
	this.yRanges = yRanges;
    }

    public void accept(PlotVisitor visitor) {
	visitor.visitContinuousPlot(this);
    }

    public ValueRange[] getXRanges() {
	return xRanges;
    }

    public ValueRange[] getYRanges() {
	return yRanges;
    }
}
