/*
 * Turns the range of a Scale into a Graduation of tic values. buildGraduation reads the range as
 * doubles in the unit of its minimum, picks the log or linear builder, and wraps every double back
 * into a DoubleValue of that unit. Both builders return a List of double[] levels, coarsest first,
 * and the log builder reuses the linear one on the decimal exponents. Every bound test goes
 * through count with a tolerance of EPSILON steps, so rounding never drops a tic lying on a bound.
 */
package janus.view.plot;

import janus.math.DoubleRange;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the tics of an axis. On a linear axis the tics are multiples of nice steps (1, 2 or 5
 * times a power of ten), each level a multiple of the next finer one. On a log axis level 0 holds
 * the decades (one decade out of 2, 5, 10... when they are too many), then come 2 and 5 times the
 * decades, then 3, 4, 6, 7, 8 and 9 times them; a log axis holding no decade is graduated
 * linearly.
 */
public class GraduationFactory {

    /** Most detail levels of a graduation. */
    public static final int MAX_DETAIL_LEVELS = 10;

    /** Nice steps are these mantissas times a power of ten. */
    private static final int[] MANTISSAS = { 1, 2, 5 };

    /** Sub-decade tics of a log axis, by level. */
    private static final int[][] LOG_SUB_DECADES = { { 2, 5 }, { 3, 4, 6, 7, 8, 9 } };

    /** Tolerance on the position of a tic at a range bound, in steps. */
    private static final double EPSILON = 1e-9;

    private GraduationFactory() {
    }

    /**
     * @param scale the axis, its tics are in the unit of its range minimum
     * @param nbTicsMax most tics of all levels together
     */
    public static Graduation buildGraduation(Scale scale, int nbTicsMax) {
	ValueRange range = scale.getRange();
	Unit unit = range.getMin().getUnit();
	DoubleRange dr = range.doubleRange(unit);
	double min = dr.getMin(), max = dr.getMax();

	List levels = new ArrayList();
	// A zero-width range would make the step below zero, so it gets a single level holding its one
	// value.
	if (min == max)
	    levels.add(new double[] { min });
	else if (ScaleType.LOG_SCALE.equals(scale.getType()))
	    levels = buildLogLevels(min, max, nbTicsMax);
	else
	    levels = buildLinLevels(min, max, nbTicsMax, false);

	Value[][] detailLevels = new Value[levels.size()][];
	for (int l = 0; l < detailLevels.length; l++) {
	    double[] tics = (double[])levels.get(l);
	    detailLevels[l] = new Value[tics.length];
	    for (int i = 0; i < tics.length; i++)
		detailLevels[l][i] = new DoubleValue(tics[i], unit);
	}
	return new Graduation(detailLevels);
    }

    /**
     * Levels (double[], coarsest first) of a linear axis over [min, max], min < max. The finest
     * step is the smallest nice step giving at most nbTicsMax tics; coarser levels follow the
     * chain 1, 5, 10, 50... (or 2, 10, 50...) while a level keeps at least two tics.
     * @param integerSteps true for steps of at least 1
     */
    private static List buildLinLevels(double min, double max, int nbTicsMax, boolean integerSteps) {
	// Finest step: mantissa MANTISSAS[im] times 10^e.
	int e = (int)Math.floor(Math.log10((max - min) / nbTicsMax));
	if (integerSteps && e < 0)
	    e = 0;
	int im = 0;
	// Tries steps 1, 2 and 5 times 10^e, then the next power of ten. For [0,10] with nbTicsMax 10,
	// e is 0: step 1 gives 11 tics, so step 2 with 6 tics is kept.
	while (count(min, max, value(MANTISSAS[im], e)) > nbTicsMax) {
	    if (++im == MANTISSAS.length) {
		im = 0;
		e++;
	    }
	}
	int finestMantissa = MANTISSAS[im];
	int finestExponent = e;
	double finest = value(finestMantissa, finestExponent);

	// ratios[l] = step of level l / finest step, the finest level first.
	List ratios = new ArrayList();
	ratios.add(new Long(1));
	int m = finestMantissa;
	long ratio = 1;
	// Each coarser step multiplies the last by 5 or 2, keeping every step a multiple of the finer
	// ones. For [0,10] from step 2, step 10 still has two tics (0 and 10) but step 50 has one, so
	// ratios end as [1, 5].
	while (ratios.size() < MAX_DETAIL_LEVELS) {
	    // 1 -> 5, 2 -> 10, 5 -> 10: each step is a multiple of the previous one.
	    long factor = m == 5 ? 2 : 5;
	    if (count(min, max, finest * ratio * factor) < 2)
		break;
	    m = m == 1 ? 5 : 1;
	    ratio *= factor;
	    ratios.add(new Long(ratio));
	}

	// Tic k * finest goes to the coarsest level whose step divides it.
	long kMin = (long)Math.ceil(min / finest - EPSILON);
	long kMax = (long)Math.floor(max / finest + EPSILON);
	int nbLevels = ratios.size();
	List[] tics = new List[nbLevels];
	for (int l = 0; l < nbLevels; l++)
	    tics[l] = new ArrayList();
	// Java's remainder is zero for any exact multiple, negative k included, so tics below zero are
	// placed the same way. In the [0,10] example k runs 0 to 5: k 0 and 5 go to step 10 and the
	// rest to step 2, giving {0, 10} and {2, 4, 6, 8}.
	for (long k = kMin; k <= kMax; k++) {
	    int l = nbLevels - 1;
	    while (l > 0 && k % ((Long)ratios.get(l)).longValue() != 0)
		l--;
	    // Built from the integer mantissa k * finestMantissa rather than k * finest, so rounding
	    // in the step is not multiplied into the tic.
	    tics[l].add(new Double(value(k * finestMantissa, finestExponent)));
	}

	List result = new ArrayList();
	for (int l = nbLevels - 1; l >= 0; l--)
	    result.add(toArray(tics[l]));
	return result;
    }

    /**
     * Levels of a log axis over [min, max], 0 < min < max.
     */
    private static List buildLogLevels(double min, double max, int nbTicsMax) {
	double lMin = Math.log10(min), lMax = Math.log10(max);
	long nbDecades = count(lMin, lMax, 1);
	// No power of ten lies within the range, for example [2, 8], so decades would give no tic at
	// all.
	if (nbDecades == 0)
	    return buildLinLevels(min, max, nbTicsMax, false);

	// Decades are graduated as a linear axis of integer exponents.
	List result = new ArrayList();
	int nbTics = 0;
	// Integer steps keep every exponent tic a whole number, so rounding each one to an int only
	// removes floating noise.
	List exponentLevels = buildLinLevels(lMin, lMax, nbTicsMax, true);
	for (int l = 0; l < exponentLevels.size(); l++) {
	    double[] exponents = (double[])exponentLevels.get(l);
	    double[] decades = new double[exponents.length];
	    for (int i = 0; i < exponents.length; i++)
		decades[i] = value(1, (int)Math.round(exponents[i]));
	    result.add(decades);
	    nbTics += decades.length;
	}
	// Sub-decade tics only when every decade is a tic, as long as they fit.
	if (nbDecades <= nbTicsMax) {
	    // Floor and ceil take in the partial decades at both ends; the relative tolerance below
	    // then keeps only the values within the range.
	    int kMin = (int)Math.floor(lMin), kMax = (int)Math.ceil(lMax);
	    for (int s = 0; s < LOG_SUB_DECADES.length && result.size() < MAX_DETAIL_LEVELS; s++) {
		List tics = new ArrayList();
		for (int k = kMin; k <= kMax; k++) {
		    for (int i = 0; i < LOG_SUB_DECADES[s].length; i++) {
			double v = value(LOG_SUB_DECADES[s][i], k);
			if (v >= min * (1 - EPSILON) && v <= max * (1 + EPSILON))
			    tics.add(new Double(v));
		    }
		}
		// A level that does not fit ends the loop, so a finer level is never added without all the
		// coarser ones.
		if (nbTics + tics.size() > nbTicsMax)
		    break;
		result.add(toArray(tics));
		nbTics += tics.size();
	    }
	}
	return result;
    }

    /**
     * Number of multiples of step in [min, max].
     */
    private static long count(double min, double max, double step) {
	// For example count(0, 10, 2) is 5 - 0 + 1 = 6. The EPSILON shift, in step units, lets a
	// quotient such as 0.3 / 0.1 = 2.9999999999999996 still reach 3.
	return (long)Math.floor(max / step + EPSILON) - (long)Math.ceil(min / step - EPSILON) + 1;
    }

    /**
     * mantissa times 10^exponent, dividing by an exact power of ten for negative exponents so that
     * 3 and -1 give 0.3 and not 0.30000000000000004.
     */
    private static double value(long mantissa, int exponent) {
	return exponent >= 0 ? mantissa * Math.pow(10, exponent) : mantissa / Math.pow(10, -exponent);
    }

    private static double[] toArray(List doubles) {
	double[] result = new double[doubles.size()];
	for (int i = 0; i < result.length; i++)
	    result[i] = ((Double)doubles.get(i)).doubleValue();
	return result;
    }
}
