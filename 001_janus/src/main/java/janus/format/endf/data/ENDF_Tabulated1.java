/*
 * Keeps the four TAB1 arrays. Each query finds the interval with a binary search, takes its law
 * from NBT, and applies the static interpolate or integrate. Values, ranges, integrals and the
 * plotted path all go through these two helpers, so a change to a law's formula or fallback
 * changes all of them together. getPlot clips the intervals to the plotter's x range and builds
 * one continuous path.
 */
package janus.format.endf.data;

import janus.data.FunctionVariableValues;
import janus.data.SingleVarFunction;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.units.Unit;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.Plot;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;

/**
 * A function of one variable tabulated by an ENDF TAB1 record: NP points (x, y) and NR
 * interpolation ranges. Range r covers the intervals up to the point NBT[r] (counted from 1) with
 * the law INT[r]: 1 histogram (y constant, the value of the left point), 2 linear-linear, 3
 * linear-log (y linear in ln x), 4 log-linear (ln y linear in x), 5 log-log. Two points with the
 * same x make a discontinuity, the value at that x being the one of the right side. The function
 * is not defined outside its first and last x.
 */
public class ENDF_Tabulated1 extends SingleVarFunction {
	public static final long serialVersionUID = 5350643909130537284L;

	/** Points added inside an interval drawn with a curved law (3, 4, 5) */
	private static final int NB_CURVE_POINTS = 10;

	/**
	 * Kept as the TAB1 getters return them. x must be ascending for the search and the laws to
	 * hold.
	 */
	private final double[] x;
	private final double[] y;
	private final int[] NBT;
	private final int[] INT;

	public ENDF_Tabulated1(Variable v, ENDF_TAB1 tab1) {
		super(v);
		x = tab1.getX();
		y = tab1.getY();
		NBT = tab1.getNBT();
		INT = tab1.getINT();
	}

	//////////////////////////////////////////////////////////////////
	//! Interpolation laws
	//////////////////////////////////////////////////////////////////

	/**
	 * Value at x between the points (x1, y1) and (x2, y2) with the ENDF law. The log laws fall back
	 * to linear-linear where a logarithm is not defined (x or y not positive). Other laws are taken
	 * as linear-linear.
	 */
	public static double interpolate(int law, double x1, double y1, double x2, double y2, double x) {
		// Equal x is a discontinuity: the right-side value is returned, which also avoids the
		// division by x2 - x1 below.
		if (x2 == x1)
			return y2;
		switch (law) {
		case 1:
			return y1;
		case 3:
			if (x1 > 0 && x > 0)
				return y1 + (y2 - y1) * Math.log(x / x1) / Math.log(x2 / x1);
			break;
		case 4:
			if (y1 * y2 > 0)
				return y1 * Math.exp((x - x1) / (x2 - x1) * Math.log(y2 / y1));
			break;
		case 5:
			if (x1 > 0 && x > 0 && y1 * y2 > 0)
				return y1 * Math.exp(Math.log(x / x1) / Math.log(x2 / x1) * Math.log(y2 / y1));
			break;
		default:
			break;
		}
		// Used for law 2, for unknown laws, and when a log law falls back.
		return y1 + (y2 - y1) * (x - x1) / (x2 - x1);
	}

	/**
	 * Exact integral from a to b (x1 <= a <= b <= x2) of the interpolation between the points
	 * (x1, y1) and (x2, y2), with the same fall backs as {@link #interpolate}.
	 */
	public static double integrate(int law, double x1, double y1, double x2, double y2, double a, double b) {
		// An empty or reversed range gives 0.
		if (b <= a)
			return 0.;
		double fa = interpolate(law, x1, y1, x2, y2, a);
		double fb = interpolate(law, x1, y1, x2, y2, b);
		switch (law) {
		case 1:
			// The histogram is constant at y1.
			return y1 * (b - a);
		case 3:
			if (x1 > 0 && a > 0) {
				// y = c + d ln(x), whose primitive is c x + d (x ln x - x)
				double d = (y2 - y1) / Math.log(x2 / x1);
				double c = y1 - d * Math.log(x1);
				return c * (b - a) + d * (b * Math.log(b) - b - a * Math.log(a) + a);
			}
			break;
		case 4:
			if (y1 * y2 > 0) {
				// y = y1 exp(k (x - x1))
				double k = Math.log(y2 / y1) / (x2 - x1);
				// The primitive is y/k, so the integral is (f(b) - f(a))/k. k is 0 when y1 equals
				// y2, and y is then constant.
				return k == 0 ? y1 * (b - a) : (fb - fa) / k;
			}
			break;
		case 5:
			if (x1 > 0 && a > 0 && y1 * y2 > 0) {
				// y = y1 (x / x1)^p
				double p = Math.log(y2 / y1) / Math.log(x2 / x1);
				// For p = -1 the primitive is y1 x1 ln x; otherwise it is x y/(p+1). For (1, 1) to
				// (2, 2), p = 1, giving (b^2 - a^2)/2.
				if (Math.abs(p + 1) < 1e-12)
					return y1 * x1 * Math.log(b / a);
				return (b * fb - a * fa) / (p + 1);
			}
			break;
		default:
			break;
		}
		// The trapezoid rule, exact for the linear cases.
		return (b - a) * (fa + fb) / 2;
	}

	/**
	 * Law of the interval between the points i and i+1 (counted from 0): the one of the first range
	 * that reaches the point i+1. Linear-linear when no range does.
	 */
	private int getLaw(int i) {
		// With NBT=[3, 5] and INT=[1, 2], intervals 0 and 1 end at points 2 and 3 (counted from 1)
		// and take law 1; intervals 2 and 3 take law 2.
		for (int r = 0; r < NBT.length; r++) {
			if (NBT[r] >= i + 2)
				return INT[r];
		}
		return 2;
	}

	/**
	 * The interval holding xValue: the last point whose x is not above xValue, the last point
	 * excepted.
	 */
	private int getInterval(double xValue) {
		int low = 0;
		// high stops at length - 2, so the interval returned always has a next point.
		int high = x.length - 2;
		while (low < high) {
			int middle = (low + high + 1) / 2;
			// <= moves past equal x, so at a discontinuity the right-hand interval is chosen. For
			// x=[1, 2, 2, 3] at 2 it returns 2, giving y[2].
			if (x[middle] <= xValue)
				low = middle;
			else
				high = middle - 1;
		}
		return low;
	}

	//////////////////////////////////////////////////////////////////
	//! SingleVarFunction
	//////////////////////////////////////////////////////////////////

	public boolean isDefined(double xValue) {
		// An empty table is defined nowhere.
		return x.length > 0 && xValue >= x[0] && xValue <= x[x.length - 1];
	}

	public double getY(double xValue) {
		if (!isDefined(xValue))
			return Double.NaN;
		// Without this, a histogram last interval would give the left point's y; the last point's
		// own y is returned instead.
		if (xValue == x[x.length - 1])
			return y[y.length - 1];
		int i = getInterval(xValue);
		return interpolate(getLaw(i), x[i], y[i], x[i + 1], y[i + 1], xValue);
	}

	public DoubleRange getXRange(boolean onlyPositiveValues) {
		if (x.length == 0)
			return DoubleRange.EMPTY;
		DoubleRange range = new DoubleRange(x[0], x[x.length - 1]);
		return onlyPositiveValues ? range.positivePart() : range;
	}

	/**
	 * Every law is monotonous between two points, so the values at the points inside xRange and at
	 * its bounds give the range.
	 */
	public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
		DoubleRange range = xRange.intersection(getXRange(false));
		DoubleRange.Builder builder = new DoubleRange.Builder();
		if (range.isEmpty())
			return builder.getResult();
		// The bounds are evaluated because they may fall inside an interval, between tabulated
		// points.
		addY(builder, getY(range.getMin()), onlyPositiveValues);
		addY(builder, getY(range.getMax()), onlyPositiveValues);
		for (int i = 0; i < x.length; i++) {
			if (range.isInRange(x[i])) {
				addY(builder, y[i], onlyPositiveValues);
				// the value on the left of a histogram step
				if (i > 0 && getLaw(i - 1) == 1)
					addY(builder, y[i - 1], onlyPositiveValues);
			}
		}
		return builder.getResult();
	}

	private static void addY(DoubleRange.Builder builder, double value, boolean onlyPositiveValues) {
		if (!onlyPositiveValues || value > 0)
			builder.addInRange(value);
	}

	/**
	 * Exact: the sum over the intervals of the integrals of their laws. NaN when the range goes out
	 * of the tabulated range.
	 */
	public double getIntegral(DoubleRange integrationRange, double precision) {
		if (integrationRange.isEmpty() || !getXRange(false).isInRange(integrationRange))
			return Double.NaN;
		double a = integrationRange.getMin();
		double b = integrationRange.getMax();
		double result = 0.;
		for (int i = 0; i < x.length - 1; i++) {
			// Each interval is clipped to [a, b]; an interval between two points with equal x has
			// no width and adds nothing.
			double low = Math.max(a, x[i]);
			double high = Math.min(b, x[i + 1]);
			if (low < high)
				result += integrate(getLaw(i), x[i], y[i], x[i + 1], y[i + 1], low, high);
		}
		return result;
	}

	/**
	 * The tabulated x values.
	 */
	public FunctionVariableValues getXAvailableValues() {
		return new FunctionVariableValues(x);
	}

	/**
	 * True when every tabulated y is the same.
	 */
	public boolean isConstant() {
		for (int i = 1; i < y.length; i++) {
			if (y[i] != y[0])
				return false;
		}
		// An empty table is not constant.
		return y.length > 0;
	}

	/**
	 * The value of a constant function (the first tabulated y).
	 */
	public double getConstantValue() {
		return y.length > 0 ? y[0] : Double.NaN;
	}

	/**
	 * The curve follows the laws: steps for histograms, points added inside the intervals of the
	 * log laws. In sqrt mode each value is multiplied by sqrt(|x|).
	 */
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams, VariableDimension[] xDimensions, Unit yUnit) {
		Unit xUnit = VariableDimension.getUnit(xDimensions, getVariable());
		// The plotter's range is converted to the function's x unit, then clipped to the table.
		DoubleRange range = plotterParams.getXRange().doubleRange(xUnit).intersection(getXRange(false));
		boolean sqrtMode = plotterParams.isSqrtXMult();
		ContinuousPlot2.Path path = new ContinuousPlot2.Path();
		boolean first = true;
		for (int i = 0; i < x.length - 1 && !range.isEmpty(); i++) {
			double low = Math.max(range.getMin(), x[i]);
			double high = Math.min(range.getMax(), x[i + 1]);
			// An interval with no width is kept only where two points share x, so the vertical
			// jump of a discontinuity is drawn.
			if (low > high || (low == high && x[i] != x[i + 1]))
				continue;
			int law = getLaw(i);
			// Curved laws get NB_CURVE_POINTS points; straight laws get just their two ends.
			int nbPoints = (law == 3 || law == 4 || law == 5) && low < high ? NB_CURVE_POINTS : 2;
			DoubleRange segment = new DoubleRange(low, high);
			double[] xs = segment.buildSpacedValues(nbPoints, low > 0);
			for (int j = 0; j < xs.length; j++) {
				// A histogram stays at y[i] across the whole interval, and the next interval
				// starts from its own y, which draws the step.
				double value = (law == 1) ? y[i] : interpolate(law, x[i], y[i], x[i + 1], y[i + 1], xs[j]);
				if (sqrtMode)
					value *= Math.sqrt(Math.abs(xs[j]));
				// One moveTo at the first point, then only lineTo, so all clipped intervals form
				// one connected path.
				if (first) {
					path.moveTo(xs[j], value);
					first = false;
				} else {
					path.lineTo(xs[j], value);
				}
			}
		}
		return new ContinuousPlot2(xUnit, yUnit, path);
	}
}
