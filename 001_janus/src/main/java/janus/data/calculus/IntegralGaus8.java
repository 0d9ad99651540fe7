/*
 * Integrates a one-variable function over [a, b] by adaptive 8-point Gauss-Legendre quadrature.
 * gaus8 makes one instance per call to hold the tolerance, the evaluation count, the running area
 * and the error sum, then recurses through refine. Each refine call compares the rule on an
 * interval with the sum of the rules on its halves, accepts the halves or splits again with a
 * halved tolerance. Instances are never shared between calls.
 */
package janus.data.calculus;

import janus.data.SingleVarFunction;

/**
 * Adaptive 8-point Gauss-Legendre integration (the GAUS8 algorithm).
 * The interval is halved until, on each part, the 8-point rule on the part and the sum of the
 * rules on its two halves agree within the tolerance.
 */
public class IntegralGaus8 {

	/** Abscissae and weights of the 8-point Gauss-Legendre rule on [-1, 1]. */
	private static final double X1 = 1.83434642495649805e-01;
	private static final double X2 = 5.25532409916328986e-01;
	private static final double X3 = 7.96666477413626740e-01;
	private static final double X4 = 9.60289856497536232e-01;
	private static final double W1 = 3.62683783378361983e-01;
	private static final double W2 = 3.13706645877887287e-01;
	private static final double W3 = 2.22381034453374471e-01;
	private static final double W4 = 1.01228536290376259e-01;

	/** Bits of the mantissa of a double. */
	private static final int NBITS = 53;
	/** Greatest number of halvings. */
	private static final int NLMX = Math.min(60, (NBITS * 5) / 8);
	/** Number of evaluations after which the number of halvings is cut to KML. */
	private static final int KMX = 5000;
	/**
	 * Once more than KMX evaluations are spent, every interval at level 6 or deeper stops
	 * splitting.
	 */
	private static final int KML = 6;
	private static final double SQ2 = Math.sqrt(2.0);

	/** State of one integration. */
	private final SingleVarFunction function;
	/**
	 * tol is the relative tolerance; lmx is the greatest level, lowered when a and b are close or
	 * when too many evaluations are spent.
	 */
	private final double tol;
	private int lmx;
	private int nbEvaluations;
	/**
	 * area is the sum of the absolute rules over the current partition, and is used to scale the
	 * absolute error; ce is the signed sum of the differences between coarse and fine rules.
	 */
	private double area;
	private double ce;
	private boolean maxLevelReached;

	private IntegralGaus8(SingleVarFunction function, double tol, int lmx) {
		this.function = function;
		this.tol = tol;
		this.lmx = lmx;
	}

	/**
	 * Integral of function over [a, b].
	 *
	 * @param err in: the requested relative precision (0 for sqrt of the machine precision);
	 *            a negative value asks an estimate of the absolute error back in err[0],
	 *            which is left unchanged otherwise
	 * @param ierr out: 1 when the result most likely meets the precision (or a = b), 2 when it
	 *            probably does not, -1 when a and b are too close to integrate (result 0)
	 * @return the integral, NaN where the function is not defined
	 */
	public static double gaus8(SingleVarFunction function, double a, double b, double[] err, int[] ierr) {
		ierr[0] = 1;
		double result = 0;
		double ce = 0;
		if (a != b) {
			int lmx = NLMX;
			// 0: integrate, 1: a and b equal to the precision (result 0), -1: too close
			int closeness = 0;
			if (b != 0 && Math.signum(b) * a > 0) {
				// Fewer halvings when a and b share many leading bits
				double c = Math.abs(1.0 - a / b);
				// For example, a = 1 and b = 1.0625 give c of about 0.0588, nib 4 and lmx min(33,
				// 42) = 33. A c near 2^-46 gives nib 46 and lmx 0, so the result is 0 with ierr
				// -1.
				if (c <= 0.1) {
					if (c <= 0) {
						closeness = 1;
					} else {
						int nib = (int) (0.5 - Math.log(c) / Math.log(2.0));
						lmx = Math.min(NLMX, NBITS - nib - 7);
						if (lmx < 1) {
							closeness = -1;
						}
					}
				}
			}
			if (closeness != 0) {
				ierr[0] = closeness;
			} else {
				// For example, err 1e-6 gives tol 5e-7. The floor of 2^-48 keeps very small
				// requests at about 1.8e-15.
				double tol = Math.max(Math.abs(err[0]), Math.pow(2.0, 5 - NBITS)) / 2.0;
				// With 0 the tolerance becomes 2^-26, about 1.49e-8.
				if (err[0] == 0) {
					tol = Math.sqrt(Math.ulp(1.0));
				}
				IntegralGaus8 state = new IntegralGaus8(function, tol, lmx);
				double h = (b - a) / 2.0;
				double est = state.g8(a + h, h);
				// Set after the first g8 call, which uses 8 points; refine then adds 16 for each
				// split.
				state.nbEvaluations = 8;
				state.area = Math.abs(est);
				result = state.refine(a, b, est, 1, tol, 0.5);
				ce = state.ce;
				// The precision is only reported as missed when some interval hit the level limit
				// and the summed error is still above twice the tolerance of the area.
				if (state.maxLevelReached && Math.abs(state.ce) > 2.0 * tol * state.area) {
					ierr[0] = 2;
				}
			}
		}
		// ce stays 0 when a = b or when a and b are too close.
		if (err[0] < 0) {
			err[0] = ce;
		}
		return result;
	}

	/**
	 * @param est the 8-point rule on [a, b]
	 * @return the integral over [a, b]
	 */
	private double refine(double a, double b, double est, int level, double eps, double ef) {
		double h = (b - a) / 4.0;
		double gl = g8(a + h, h);
		double gr = g8(a + 3.0 * h, h);
		nbEvaluations += 16;
		// Replaces the coarse contribution of this interval in the area by its two finer ones.
		area += Math.abs(gl) + Math.abs(gr) - Math.abs(est);
		double glr = gl + gr;
		// ef starts at 0.5 and is divided by sqrt(2) at each level, while eps halves, so deeper
		// intervals need a smaller difference to be accepted.
		double ee = Math.abs(est - glr) * ef;
		double ae = Math.max(eps * area, tol * Math.abs(glr));
		// Written as a negated test so that a NaN difference is accepted: the recursion stops
		// there and the NaN goes into the result.
		if (!(ee > ae)) {
			ce += est - glr;
			return glr;
		}
		if (nbEvaluations > KMX) {
			lmx = KML;
		}
		// At the level limit the finer estimate is kept anyway, and the flag is later used for
		// ierr 2.
		if (level >= lmx) {
			maxLevelReached = true;
			ce += est - glr;
			return glr;
		}
		// The left half is refined fully before the right half, so the evaluation count and the
		// area that the right half sees include the left half's work.
		double mid = a + 2.0 * h;
		return refine(a, mid, gl, level + 1, eps * 0.5, ef / SQ2)
			+ refine(mid, b, gr, level + 1, eps * 0.5, ef / SQ2);
	}

	/** The 8-point rule on [x - h, x + h]. */
	private double g8(double x, double h) {
		return h * ((W1 * (function.getY(x - X1 * h) + function.getY(x + X1 * h))
			+ W2 * (function.getY(x - X2 * h) + function.getY(x + X2 * h)))
			+ (W3 * (function.getY(x - X3 * h) + function.getY(x + X3 * h))
			+ W4 * (function.getY(x - X4 * h) + function.getY(x + X4 * h))));
	}
}
