/*
 * Holds one gridded map as given, without copying the arrays. accept routes a visitor to
 * visitMapPlotGrid.
 */
package janus.view.map;

import janus.math.units.Unit;

/**
 * Values on a grid of cells: n+1 x bounds and m+1 y bounds delimit n columns and m rows, and
 * zValues[i][j] is the value of the cell of column i and row j.
 */
public class MapPlotGrid extends MapPlot {

    private final Unit xUnit;
    private final Unit yUnit;
    /**
     * Bounds are in xUnit. For example, the bounds 0, 1, 2 delimit two columns, [0,1] and [1,2].
     */
    private final double[] xBounds;
    private final double[] yBounds;
    /**
     * The first index is the column and the second the row, so zValues.length equals the number of
     * columns.
     */
    private final double[][] zValues;

    public MapPlotGrid(Unit xUnit, Unit yUnit, double[] xBounds, double[] yBounds, double[][] zValues) {
	this.xUnit = xUnit;
	this.yUnit = yUnit;
	this.xBounds = xBounds;
	this.yBounds = yBounds;
	this.zValues = zValues;
    }

    public void accept(MapPlotVisitor visitor) {
	visitor.visitMapPlotGrid(this);
    }

    public Unit getXUnit() {
	return xUnit;
    }

    public Unit getYUnit() {
	return yUnit;
    }

    public double[] getXBounds() {
	return xBounds;
    }

    public double[] getYBounds() {
	return yBounds;
    }

    public double[][] getZValues() {
	return zValues;
    }
}
