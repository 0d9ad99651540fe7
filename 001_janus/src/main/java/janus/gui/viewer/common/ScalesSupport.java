/*
 * Widens and sanitizes axis ranges for plotting on linear or log scales. Each public ValueRange
 * method converts the range to doubles in the unit of its maximum, applies the private double
 * version and converts the result back in that unit. Empty ranges are returned unchanged. On log
 * scales, a minimum at or below zero is replaced by the maximum divided by 1000.
 */
package janus.gui.viewer.common;

import janus.math.DoubleRange;
import janus.math.JMath;
import janus.math.units.Unit;
import janus.math.units.ValueRange;

import org.apache.log4j.Logger;

// les routines qui etendent les spectres et gerent les pb d'echelle/viewport sont
// regroupees dans cette classe.

public class ScalesSupport
{
	private static final Logger logger = Logger.getLogger(ScalesSupport.class);


	/**
	 * Linear: each end moves out by 10% of the width, so [2,12] becomes [1,13]. A single point
	 * widens by ±10% of its value, or ±1 at zero, so 5 becomes [4.5,5.5]. Log: a non-positive
	 * minimum first becomes max/1000. Then the max is multiplied and the min divided by
	 * 10^(decades/10). [1,100] spans 2 decades, giving a factor of about 1.585 and roughly
	 * [0.631,158.5].
	 */
	private static DoubleRange enlargeRange(DoubleRange range, boolean isLogScale)
	{
		DoubleRange.Builder builder = new DoubleRange.Builder();

		if (!isLogScale)
		{
			if (range.isPoint())
			{
				double v = range.getMin();
				double enlargement = v/10;
				if (enlargement == 0) enlargement = 1;
				builder.addInRange(v-enlargement);
				builder.addInRange(v+enlargement);
				logger.debug("  after lin/ponct enlargement : dr="+builder);
			}
			else
			{
				double interleave = range.getMax() - range.getMin();
				double enlargement = 0.10 * interleave;
				builder.addInRange(range.getMin() - enlargement);
				builder.addInRange(range.getMax() + enlargement);
				logger.debug("  after lin enlargement : dr="+builder);
			}
		}
		// log scale
		else
		{
			if (range.getMin() <= 0)
			{
				double newMin = range.getMax() / 1e3;
				double newMax = range.getMax();
				range = new DoubleRange(newMin, newMax);
			}
			if (range.isPoint())
			{
				double v = range.getMin();
				double enlargement = v/10;
				if (enlargement == 0) enlargement = 1;
				builder.addInRange(v-enlargement);
				builder.addInRange(v+enlargement);
				logger.debug("  after log/ponct enlargement : dr="+builder);
			}
			else
			{
				double decads = JMath.log10(range.getMax() / range.getMin());
				double enlargement = JMath.pow10(decads/10.0);
				double newMax = range.getMax() * enlargement;
				double newMin = range.getMin() / enlargement;
				builder.addInRange(newMin);
				builder.addInRange(newMax);
				logger.debug("  after log enlargement : dr="+builder);
			}
		}
		return builder.getResult();
	}

	/**
	 * The unit comes from the range maximum, so both ends are expressed in that unit before
	 * widening.
	 */
	public static ValueRange enlargeRange(ValueRange range, boolean isLogScale)
	{
		if (range.isEmpty())
			return range;
		Unit unit = range.getMax().getUnit();
		DoubleRange dr = range.doubleRange(unit);
		dr = enlargeRange(dr, isLogScale);
		return ValueRange.fromDoubleRange(dr, unit);	
	}

	/**
	 * An empty range is returned as is, and an infinite bound yields EMPTY. On a log scale with
	 * min ≤ 0, only the positive part is kept, or EMPTY if nothing remains. If what remains still
	 * contains 0, the min becomes max/1000, so [0,20] becomes [0.02,20].
	 */
	private static DoubleRange safeRange(DoubleRange dr, boolean isLogScale)
	{
		if (dr.isEmpty())
		{
			logger.warn("safeRange("+dr+") : empty");
			return dr;
		}
		if (Double.isInfinite(dr.getMin()) || Double.isInfinite(dr.getMax()))
		{
			logger.warn("safeRange("+dr+") : infinity");
			return DoubleRange.EMPTY;
		}
		if (isLogScale && dr.getMin() <= 0)
		{
			DoubleRange result = dr.positivePart();
			if (result.isEmpty())
			{
				logger.warn("safeRange("+dr+") : empty intersection with [0,+inf[");
				return DoubleRange.EMPTY;
			}
			if (result.isInRange(0))
			{
				double newMin = result.getMax() / 1e3;
				double newMax = result.getMax();
				result = new DoubleRange(newMin, newMax);
			}
			return result;
		}
		return dr;
	}

	/**
	 * Same unit handling as enlargeRange: converted in the maximum's unit, sanitized, then rebuilt
	 * in that unit.
	 */
	public static ValueRange safeRange(ValueRange vr, boolean isLogScale)
	{
		if (vr.isEmpty())
			return vr;
		Unit unit = vr.getMax().getUnit();
		DoubleRange dr = vr.doubleRange(unit);
		return ValueRange.fromDoubleRange(safeRange(dr, isLogScale), unit);
	}
}
