/*
 * Accumulates the combined x and y value ranges over every plot it visits. It starts from empty
 * ranges and widens them by union with each plot's extent. Read getXRange and getYRange after
 * visiting all plots; an instance keeps growing across visits, so starting over requires a new
 * visitor.
 */
package janus.gui.viewer.plot.plots;

import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.plot.ContinuousPlot;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.PlotVisitor;
import janus.view.plot.PonctualPlot;
import janus.view.plot.RaysPlot;

public class PlotRangesVisitor implements PlotVisitor {
	private ValueRange xRange;
	private ValueRange yRange;

	public PlotRangesVisitor() {
		xRange = ValueRange.EMPTY;
		yRange = ValueRange.EMPTY;
	}

	public ValueRange getXRange() {
		return xRange;
	}
	
	public ValueRange getYRange() {
		return yRange;
	}
	
	public void visitContinuousPlot(ContinuousPlot plot) {
		// update x range
		ValueRange[] xRanges = plot.getXRanges();
		// The x span runs from the first x range's minimum to the last x range's maximum; the x
		// ranges in between are not read.
		ValueRange plotXRange = new ValueRange(xRanges[0].getMin(), xRanges[xRanges.length-1].getMax());
		xRange = xRange.union(plotXRange);

		// update y range
		ValueRange.Builder yBuilder = new ValueRange.Builder(false);
		ValueRange[] yRanges = plot.getYRanges();
		// Each y range's minimum and maximum are fed to a builder, so the ranges can come in any
		// order. For example, [2,5] and [-1,3] combine to [-1,5].
		for (int i = 0; i < yRanges.length; i++) {
			yBuilder.addInRange(yRanges[i].getMin());
			yBuilder.addInRange(yRanges[i].getMax());
		}
		yRange = yRange.union(yBuilder.getResult());
}

	public void visitContinuousPlot2(ContinuousPlot2 plot) {
		DoubleRange.Builder xBuilder = new DoubleRange.Builder();
		DoubleRange.Builder yBuilder = new DoubleRange.Builder();
		
		ContinuousPlot2.Path path = plot.getPath();
		int nbSegments = path.getNbSegments();
		double[] segmentsXs = path.getSegmentsXs();
		double[] segmentsYs = path.getSegmentsYs();
		
		// Only the first nbSegments entries of each coordinate array are read.
		for (int i = 0; i < nbSegments; i++) {
			xBuilder.addInRange(segmentsXs[i]);
			yBuilder.addInRange(segmentsYs[i]);
		}
		

		// The plain double extents are given the plot's units by fromDoubleRange before they are
		// merged into the unit-aware totals.
		xRange = xRange.union(ValueRange.fromDoubleRange(xBuilder.getResult(), plot.getXUnit()));
		yRange = yRange.union(ValueRange.fromDoubleRange(yBuilder.getResult(), plot.getYUnit()));
	}

	public void visitPonctualPlot(PonctualPlot plot) {
		// update x range
		ValueRange.Builder xBuilder = new ValueRange.Builder(false);
		AbstractValue[] xPositions = plot.getXPositions();
		// Each point widens the builder, so the result is the smallest range that holds every
		// position.
		for (int i = 0; i < xPositions.length; i++) {
			xBuilder.addInRange(xPositions[i]);
		}
		xRange = xRange.union(xBuilder.getResult());

		// update y range
		ValueRange.Builder yBuilder = new ValueRange.Builder(false);
		AbstractValue[] yPositions = plot.getYPositions();
		for (int i = 0; i < yPositions.length; i++) {
			yBuilder.addInRange(yPositions[i]);
		}
		yRange = yRange.union(yBuilder.getResult());
	}

	public void visitRaysPlot(RaysPlot plot) {
		// update x range
		ValueRange.Builder xBuilder = new ValueRange.Builder(false);
		Value[] xPositions = plot.getXPositions();
		for (int i = 0; i < xPositions.length; i++) {
			// The rays' x positions and y values are merged the same way as point positions, one
			// builder per axis.
			xBuilder.addInRange(xPositions[i]);
		}
		xRange = xRange.union(xBuilder.getResult());

		// update y range
		ValueRange.Builder yBuilder = new ValueRange.Builder(false);
		Value[] yValues = plot.getYValues();
		for (int i = 0; i < yValues.length; i++) {
			yBuilder.addInRange(yValues[i]);
		}
		yRange = yRange.union(yBuilder.getResult());
	}
}
