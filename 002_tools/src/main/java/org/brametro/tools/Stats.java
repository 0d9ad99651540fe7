/*
 * Static helpers compute statistics over double arrays, with NaN standing for a missing sample: it
 * is skipped by the counts, sums, extrema and spread measures. mean and standardDeviation are
 * built on sum and nbNonNaN, and samplesWithinNbSigma, covariance and correlation are built on
 * mean and standardDeviation, so they all ignore NaN in the same way. An empty array, or one that
 * is all NaN, gives NaN for min, max, mean and standardDeviation.
 */
package org.brametro.tools;

import java.util.Arrays;
import java.util.List;

/** Statistics
 * <BR>
 * 
 */

public class Stats {
	private Stats() {
	}

	/**
	 * Each element must be a Double, or the cast throws ClassCastException.
	 */
	public static double[] toArray(List samples) {
		double[] t = new double[samples.size()];
		for (int i = 0; i < t.length; i++) {
			t[i] = ((Double) samples.get(i)).doubleValue();
		}
		return t;
	}

	public static double max(double[] samples) {
		return minmax(samples, false);
	}

	public static double min(double[] samples) {
		return minmax(samples, true);
	}

	/** param min is true if you want the min, false if you want the max */
	private static double minmax(double[] samples, boolean min) {
		// NaN marks "nothing kept yet". Leading NaN samples are passed over until a real value is
		// found, so {NaN, 3, 1} gives 1 for min, and an all-NaN array gives NaN.
		double result = Double.NaN;

		for (int i = 0; i < samples.length; i++) {

			if (Double.isNaN(result)) {
				result = samples[i];
			} else {
				if (!Double.isNaN(samples[i])) {
					result = (min ?
							Math.min(result, samples[i]) :
							Math.max(result, samples[i]));
				}
			}
		}

		return result;
	}

	public static double max(double[][] samples) {
		return minmax(samples, false);
	}

	public static double min(double[][] samples) {
		return minmax(samples, true);
	}

	/** param min is true if you want the min, false if you want the max */
	private static double minmax(double[][] samples, boolean min) {
		// Same rule as the one-dimensional version, applied row by row. Rows may differ in length.
		double result = Double.NaN;

		for (int i = 0; i < samples.length; i++) {
			for (int j = 0; j < samples[i].length; j++) {
				if (Double.isNaN(result)) {
					result = samples[i][j];
				} else {
					if (!Double.isNaN(samples[i][j])) {
						result = (min ?
								Math.min(result, samples[i][j]) :
								Math.max(result, samples[i][j]));
					}
				}
			}
		}

		return result;
	}

	public static int nbNonNaN(double[] t) {
		int result = 0;
		for (int i = 0; i < t.length; i++) {
			if (!Double.isNaN(t[i])) {
				result++;
			}
		}
		return result;
	}

	public static int nbValuesLessThan(double[] samples, double limit) {
		int result = 0;
		for (int i = 0; i < samples.length; i++) {
			// A NaN sample is never counted.
			if (!Double.isNaN(samples[i]) && samples[i] < limit) {
				result++;
			}
		}
		return result;
	}

	public static double[] scalMult(double[] samples, double k) {
		// A new array is returned and the input is left as it is.
		double[] result = new double[samples.length];

		for (int i = 0; i < samples.length; i++) {
			if (Double.isNaN(samples[i])) {
				result[i] = Double.NaN;
			} else {
				result[i] = samples[i] * k;
			}
		}
		return result;
	}

	/** Addition of all the samples (NaN values are ignored, thus it is the caller's responsibility to take that
	 *  into account to compute a true mean)
	 */
	public static double sum(double[] samples) {
		// The sort is done on a copy, so the caller's array keeps its order. Arrays.sort puts NaN
		// last, and the loop skips it.
		double[] t = new double[samples.length];
		System.arraycopy(samples, 0, t, 0, samples.length);

		Arrays.sort(t); // Sort the copy

		double sum = 0;
		for (int i = 0; i < t.length; i++) {
			if (!Double.isNaN(t[i])) { // Ignore NaN values
				sum += t[i];
			}
		}
		return sum;
	}

	/** Mean of all the non NaN values within samples */
	public static double mean(double[] samples) {
		// Example: {2, NaN, 4} gives 6 / 2 = 3. With no non-NaN value this is 0 / 0, which is NaN.
		return sum(samples) / nbNonNaN(samples);
	}

	public static double geometricMean(double[] samples) {
		double r = 1;
		int nb = 0;
		for (int i = 0; i < samples.length; i++) {
			if (!Double.isNaN(samples[i])) {
				r *= samples[i];
				nb++;
			}
		}
		// Example: {2, 8} gives 16^(1/2) = 4. With no non-NaN value nb is 0, so the exponent is
		// Infinity and Math.pow(1, Infinity) is NaN.
		r = Math.pow(r, (1.0 / nb));
		return r;
	}

	public static double standardDeviation(double[] samples) {
		double mean = mean(samples);
		double[] squaredDiffs = new double[samples.length];

		for (int i = 0; i < samples.length; i++) {
			if (Double.isNaN(samples[i])) {
				squaredDiffs[i] = Double.NaN;
			} else {
				squaredDiffs[i] = (samples[i] - mean) * (samples[i] - mean);
			}
		}
		// Divides by n, not n - 1. Example: {2, 4} has mean 3, squared differences 1 and 1, and 2
		// / 2 = 1, so the result is 1.
		return Math.sqrt(1 / (double) nbNonNaN(samples) * sum(squaredDiffs));
	}

	public static double rootMeanSquare(double[] samples) {
		double sumSquares = 0;
		for (int i = 0; i < samples.length; i++) {
			if (!Double.isNaN(samples[i])) {
				sumSquares += samples[i] * samples[i];
			}
		}
		// Example: {3, 4} gives sqrt(25 / 2) ≈ 3.54.
		return Math.sqrt(sumSquares / (double) nbNonNaN(samples));
	}

	public static double[] samplesWithinNbSigma(double nb, double[] samples) {
		double[] tmp = new double[samples.length];

		double mean = mean(samples);
		double nSigma = nb * standardDeviation(samples);
		int iResult = 0;
		for (int i = 0; i < samples.length; i++) {
			if (!Double.isNaN(samples[i])
					&& Math.abs(samples[i] - mean) <= nSigma) {
				tmp[iResult++] = samples[i];
			}

		}
		// tmp has the full length, so it is trimmed to the iResult kept samples. Example: nb = 1
		// on {1, 2, 3, 10} gives mean 4 and sigma ≈ 3.54, so 10 is dropped and {1, 2, 3} is
		// returned.
		double[] result = new double[iResult];
		System.arraycopy(tmp, 0, result, 0, iResult);
		return result;
	}

	public static double covariance(double[] x, double[] y) {
		if (x.length != y.length) {
			throw new IllegalArgumentException("x.length=" + x.length + " y.length=" + y.length);
		}
		int nb = x.length;

		// Each mean uses every non-NaN value of its own array, even where the other array is NaN
		// at that index.
		double muX = mean(x);
		double muY = mean(y);

		double[] products = new double[nb];
		for (int i = 0; i < nb; i++) {
			if (Double.isNaN(x[i]) || Double.isNaN(y[i])) {
				products[i] = Double.NaN;
			} else {
				products[i] = (x[i] - muX) * (y[i] - muY);
			}
		}
		// A pair with any NaN becomes NaN and is left out of this mean.
		return mean(products);
	}

	/** Return the Bravais-Pearson coefficient of correlation */
	public static double correlation(double[] x, double[] y) {
		if (x.length != y.length) {
			throw new IllegalArgumentException("x.length=" + x.length + " y.length=" + y.length);
		}

		double cov = covariance(x, y);
		double sigmaX = standardDeviation(x);
		double sigmaY = standardDeviation(y);
		// Example: x = {1, 2, 3} and y = {2, 4, 6} give cov 4/3 and sigmas sqrt(2/3) and
		// sqrt(8/3), so the result is 1.
		return cov / (sigmaX * sigmaY);
	}
}
