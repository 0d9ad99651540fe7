/*
 * Base of the analytic spectra built by the spectrum panels, together with its four concrete
 * shapes. Each subclass supplies value(e) and, where it has maxima or kinks, getCutPoints(). The
 * base class answers SingleVarFunction's queries from these two: getY gives NaN outside the range,
 * getYRange samples values and adds the cut points, and getLocalExtrema returns the cut points
 * inside a range. Integrals go to Integral's numeric routine, which Constant replaces with the
 * exact width times height.
 */
package janus.gui.weighting;

import janus.data.FunctionVariableValues;
import janus.data.SingleVarFunction;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.data.calculus.Integral;
import janus.math.DoubleRange;

/**
 * An analytic weighting spectrum phi(E), E in eV, defined on a range of energies. Integrals are
 * computed numerically, cut at the maxima and kinks of the shape.
 */
abstract class SpectrumShape extends SingleVarFunction
{
	public static final long serialVersionUID = 5350643909130537284L;

	/** Energies of neutron data (eV), for a spectrum asked on no range */
	static final DoubleRange DEFAULT_RANGE = new DoubleRange(1e-5, 2e7);

	/**
	 * Number of sampled energies per getYRange call, before the cut points are added.
	 */
	private static final int NB_SAMPLES = 200;

	private final DoubleRange range;

	SpectrumShape(DoubleRange range)
	{
		super(Variable.E);
		// A null range means the default neutron-data range, so range is never null afterwards.
		this.range = (range == null) ? DEFAULT_RANGE : range;
	}

	/**
	 * @return phi(e), e being in the definition range
	 */
	abstract double value(double e);

	/**
	 * @return the energies where the shape has a maximum or a kink
	 */
	double[] getCutPoints()
	{
		return new double[0];
	}

	public boolean isDefined(double xValue)
	{
		return range.isInRange(xValue);
	}

	public double getY(double xValue)
	{
		// value is only called inside the range; outside it, NaN marks the function as undefined.
		return isDefined(xValue) ? value(xValue) : Double.NaN;
	}

	public DoubleRange getXRange(boolean onlyPositiveValues)
	{
		return range;
	}

	/**
	 * Sampled, cut points included.
	 */
	public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues)
	{
		DoubleRange r = xRange.intersection(range);
		DoubleRange.Builder builder = new DoubleRange.Builder();
		if (r.isEmpty())
			return builder.getResult();
		// The second argument is true only when the range starts above zero.
		double[] xs = r.buildSpacedValues(NB_SAMPLES, r.getMin() > 0.0);
		for (int i = 0; i < xs.length; i++)
			builder.addInRange(value(xs[i]));
		// Sampling alone can step over a sharp peak or kink, so the value at each cut point inside
		// the range is added; for a Maxwellian with kT = 0.0253 the peak 1/(kT·e) ≈ 14.5 is then
		// always in the y range.
		double[] cuts = getCutPoints();
		for (int i = 0; i < cuts.length; i++)
			if (r.isInRange(cuts[i]))
				builder.addInRange(value(cuts[i]));
		DoubleRange result = builder.getResult();
		return onlyPositiveValues ? result.intersection(DoubleRange.POSITIVE_INFINITY) : result;
	}

	public double getIntegral(DoubleRange integrationRange, double precision)
	{
		return Integral.nonMonotonousFunction(this, integrationRange, Integral.DEFAULT_METHOD, precision);
	}

	public FunctionVariableValues getXAvailableValues()
	{
		return new FunctionVariableValues(range);
	}

	public double[] getLocalExtrema(VariableValuesFunctionQuery query, DoubleRange r)
	{
		double[] cuts = getCutPoints();
		int n = 0;
		// Cut points inside r are packed at the front of a full-size array, then copied into an
		// array of exactly n entries.
		double[] inside = new double[cuts.length];
		for (int i = 0; i < cuts.length; i++)
			if (r.isInRange(cuts[i]))
				inside[n++] = cuts[i];
		double[] result = new double[n];
		System.arraycopy(inside, 0, result, 0, n);
		return result;
	}

	/**
	 * phi(E) = c
	 */
	static class Constant extends SpectrumShape
	{
		public static final long serialVersionUID = 5350643909130537284L;

		private final double c;

		Constant(DoubleRange range, double c)
		{
			super(range);
			this.c = c;
		}

		double value(double e)
		{
			return c;
		}

		public double getIntegral(DoubleRange integrationRange, double precision)
		{
			// The exact integral of a constant is c times the width of the overlap, or 0 when the
			// ranges do not meet; c = 1 over [1e-5, 2e7] gives about 2e7.
			DoubleRange r = integrationRange.intersection(getXRange(false));
			return r.isEmpty() ? 0.0 : c * (r.getMax() - r.getMin());
		}
	}

	/**
	 * Maxwellian of temperature kT (eV): phi(E) = E / kT^2 exp(-E / kT), maximum at E = kT.
	 */
	static class Maxwell extends SpectrumShape
	{
		public static final long serialVersionUID = 5350643909130537284L;

		private final double kT;

		Maxwell(DoubleRange range, double kT)
		{
			super(range);
			this.kT = kT;
		}

		double value(double e)
		{
			// The value grows as E well below kT and decays exponentially above it; at E = kT it
			// is 1/(kT·e).
			return e / (kT * kT) * Math.exp(-e / kT);
		}

		double[] getCutPoints()
		{
			// The derivative of E exp(-E/kT) vanishes only at E = kT, the single maximum.
			return new double[] { kT };
		}
	}

	/**
	 * Watt fission spectrum: phi(E) = exp(-E / a) sinh(sqrt(b E)), a in eV, b in 1/eV.
	 */
	static class Watt extends SpectrumShape
	{
		public static final long serialVersionUID = 5350643909130537284L;

		private final double a;
		private final double b;

		Watt(DoubleRange range, double a, double b)
		{
			super(range);
			this.a = a;
			this.b = b;
		}

		double value(double e)
		{
			double s = Math.sqrt(b * e);
			// sinh(s) exp(-E/a), written so that it does not overflow at high energies
			return 0.5 * (Math.exp(s - e / a) - Math.exp(-s - e / a));
		}

		/**
		 * The maximum solves tanh(sqrt(bE)) = a sqrt(b) / (2 sqrt(E)); close to E = a/2 + a^2 b/4.
		 */
		double[] getCutPoints()
		{
			// With a = 0.988e6 eV and b = 2.249e-6 /eV this gives 494000 + 548800 ≈ 1.04e6 eV.
			return new double[] { a / 2.0 + a * a * b / 4.0 };
		}
	}

	/**
	 * Thermal Maxwellian (temperature tb) up to eb, slowing down in 1/E from eb to ec, then a
	 * fission spectrum sqrt(E) exp(-E / tc) above ec; the three parts join continuously.
	 */
	static class ThermalSlowingDownFission extends SpectrumShape
	{
		public static final long serialVersionUID = 5350643909130537284L;

		private final double eb;
		private final double tb;
		private final double ec;
		private final double tc;
		private final double cThermal;
		private final double cFission;

		ThermalSlowingDownFission(DoubleRange range, double eb, double tb, double ec, double tc)
		{
			super(range);
			this.eb = eb;
			this.tb = tb;
			this.ec = ec;
			this.tc = tc;
			// continuity with 1/E at eb and ec
			cThermal = Math.exp(eb / tb) / (eb * eb);
			// cThermal is chosen so that cThermal·eb·exp(-eb/tb) = 1/eb, and cFission so that
			// cFission·sqrt(ec)·exp(-ec/tc) = 1/ec; with eb = 0.1 and tb = 0.0253, exp(3.95) ≈
			// 52.1 gives cThermal ≈ 5.21e3.
			cFission = Math.exp(ec / tc) / (ec * Math.sqrt(ec));
		}

		double value(double e)
		{
			// Both eb and ec fall in the 1/E branch; since the constants make the neighbouring
			// parts agree there, the choice of strict or non-strict comparison does not change the
			// value.
			if (e < eb)
				return cThermal * e * Math.exp(-e / tb);
			if (e <= ec)
				return 1.0 / e;
			return cFission * Math.sqrt(e) * Math.exp(-e / tc);
		}

		double[] getCutPoints()
		{
			// tb and tc/2 are where E exp(-E/tb) and sqrt(E) exp(-E/tc) peak; eb and ec are the
			// kinks where the parts meet.
			return new double[] { tb, eb, ec, tc / 2.0 };
		}
	}
}
