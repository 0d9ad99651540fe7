/*
 * Evaluates its coefficients through the PolynomialBase it is given, so the same class serves
 * canonical and Legendre expansions. Values outside the definition range are NaN. Integrals over
 * ranges inside it are taken exactly by the base, and the value range is estimated by sampling.
 * toString writes the terms with names taken from the base.
 */
package janus.format.endf.data;

import janus.data.FunctionVariableValues;
import janus.data.SingleVarFunction;
import janus.data.Variable;
import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;

/**
 * A polynomial of one variable given by its coefficients on a base (canonical or Legendre),
 * defined on a range: an ENDF LIST of coefficients (nu-bar polynomials, Legendre expansions of
 * angular distributions...).
 */
public class ENDF_Polynomial extends SingleVarFunction {
	public static final long serialVersionUID = 5350643909130537284L;

	/** Number of points at which the values are taken to find the range of the values */
	private static final int NB_SAMPLES = 200;

	private final double[] coeffs;
	private final PolynomialBase base;
	private final DoubleRange definitionRange;

	/**
	 * @param list the coefficients are the values of the list, coefficient k going with function k
	 * of the base
	 */
	public ENDF_Polynomial(Variable v, ENDF_LIST list, PolynomialBase base, DoubleRange definitionRange) {
		this(v, list.getData(), base, definitionRange);
	}

	public ENDF_Polynomial(Variable v, double[] coeffs, PolynomialBase base, DoubleRange definitionRange) {
		super(v);
		// The array is kept as passed in, so later changes to it change the function.
		this.coeffs = coeffs;
		this.base = base;
		this.definitionRange = definitionRange;
	}

	public boolean isDefined(double xValue) {
		return definitionRange.isInRange(xValue);
	}

	public double getY(double xValue) {
		// NaN outside the definition range; the base is never asked for such points.
		if (!isDefined(xValue))
			return Double.NaN;
		return base.evaluate(coeffs, xValue);
	}

	public DoubleRange getXRange(boolean onlyPositiveValues) {
		return onlyPositiveValues ? definitionRange.positivePart() : definitionRange;
	}

	/**
	 * Taken from the values at regularly spaced points of the part of xRange where the polynomial is
	 * defined, its bounds included.
	 */
	public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
		DoubleRange range = xRange.intersection(definitionRange);
		DoubleRange.Builder builder = new DoubleRange.Builder();
		if (range.isEmpty())
			return builder.getResult();
		// A one-point range is evaluated once instead of NB_SAMPLES times. Otherwise the result is
		// the range of the 200 samples only.
		double[] xs = range.isPoint() ? new double[] { range.getMin() } : range.buildLinSpacedValues(NB_SAMPLES);
		for (int i = 0; i < xs.length; i++) {
			double y = base.evaluate(coeffs, xs[i]);
			// With onlyPositiveValues, zero and negative values are left out, which can leave the
			// range empty.
			if (!onlyPositiveValues || y > 0)
				builder.addInRange(y);
		}
		return builder.getResult();
	}

	/**
	 * Exact, from the primitives of the base. NaN when the range goes out of the definition range.
	 */
	public double getIntegral(DoubleRange integrationRange, double precision) {
		// The whole integration range must lie inside the definition range.
		if (integrationRange.isEmpty() || !definitionRange.isInRange(integrationRange))
			return Double.NaN;
		return base.integrate(coeffs, integrationRange.getMin(), integrationRange.getMax());
	}

	/**
	 * A continuous variable over the definition range.
	 */
	public FunctionVariableValues getXAvailableValues() {
		return new FunctionVariableValues(definitionRange);
	}

	/**
	 * For example "0.5 + 1.2 E" or "0.5 P0 + 1.5 P1".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String symbol = getVariable().getSymbol();
		for (int k = 0; k < coeffs.length; k++) {
			// Coefficients [0.5, -1.2] on the canonical base with symbol "E" give "0.5 - 1.2 E".
			// After the first term the sign becomes the separator and the magnitude follows.
			if (k > 0)
				sb.append(coeffs[k] < 0 ? " - " : " + ").append(Math.abs(coeffs[k]));
			else
				sb.append(coeffs[k]);
			String term = base.getTermName(k, symbol);
			if (term.length() > 0)
				sb.append(' ').append(term);
		}
		return sb.toString();
	}
}
