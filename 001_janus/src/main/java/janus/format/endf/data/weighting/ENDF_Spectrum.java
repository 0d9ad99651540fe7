/*
 * Wraps another single-variable function under a name so it can serve as a weighting spectrum.
 * Every query is forwarded unchanged to shape: definition, values, ranges, integral, extrema,
 * discontinuities and plot. The only thing added is the name, which getName and toString return.
 * The wrapper therefore has exactly the domain, variable and plot of the wrapped function.
 */
package janus.format.endf.data.weighting;

import janus.data.FunctionVariableValues;
import janus.data.SingleVarFunction;
import janus.data.VariableDimension;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;
import janus.math.units.Unit;
import janus.view.plot.Plot;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;

/**
 * A named weighting spectrum phi(E): the group average of a data sigma over a group g is the
 * integral of sigma*phi over g divided by the integral of phi over g. Its values come from a
 * function of the energy (tabulated, analytic...).
 */
public class ENDF_Spectrum extends SingleVarFunction {
	public static final long serialVersionUID = 5350643909130537284L;

	private final String name;
	private final SingleVarFunction shape;

	/**
	 * @param shape the values of the spectrum, a function of the energy E (eV)
	 */
	public ENDF_Spectrum(String name, SingleVarFunction shape) {
		// The variable is taken from shape before anything is stored, so a null shape fails here
		// rather than at a later query.
		super(shape.getVariable());
		this.name = name;
		this.shape = shape;
	}

	public String getName() {
		return name;
	}

	public boolean isDefined(double xValue) {
		return shape.isDefined(xValue);
	}

	public double getY(double xValue) {
		return shape.getY(xValue);
	}

	public DoubleRange getXRange(boolean onlyPositiveValues) {
		return shape.getXRange(onlyPositiveValues);
	}

	public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
		return shape.getYRange(xRange, onlyPositiveValues);
	}

	/**
	 * Forwarded as is, so how precision is honoured and how a range outside the domain is handled
	 * are decided by shape's own integration.
	 */
	public double getIntegral(DoubleRange integrationRange, double precision) {
		return shape.getIntegral(integrationRange, precision);
	}

	public FunctionVariableValues getXAvailableValues() {
		return shape.getXAvailableValues();
	}

	public double[] getLocalExtrema(VariableValuesFunctionQuery query, DoubleRange range) {
		return shape.getLocalExtrema(query, range);
	}

	public double[] getDiscontinuities(VariableValuesFunctionQuery query, DoubleRange range) {
		return shape.getDiscontinuities(query, range);
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams, VariableDimension[] xDimensions, Unit yUnit) {
		return shape.getPlot(plotterParams, dataParams, xDimensions, yUnit);
	}

	/**
	 * Only the name is printed, so two spectra with the same name print alike whatever their
	 * shapes.
	 */
	public String toString() {
		return name;
	}
}
