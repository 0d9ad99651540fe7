package org.brametro.tools;

import java.awt.Color;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

/** Class to generate random objects : numbers, booleans, random set element,etc....
 * <BR>
 * 
 */

public class RandomToolbox {
	private RandomToolbox() {
	}

	private static Random r = null;

	/**
	 * Created on first use and seeded with the current time, so sequences differ between runs and
	 * cannot be replayed.
	 */
	private static Random getRandom() {
		if (r == null) {
			r = new Random(System.currentTimeMillis());
		}
		return r;
	}

	/** Returns true "percent" of the time.
	 * @param percent % to return True. Must be between 0 and 100.
	 */
	public static boolean randomBoolean(int percent) {
		if (percent < 0 || percent > 100) {
			throw new IllegalArgumentException("bad percentage : " + percent);
		}
		// randomInt includes both ends, giving 100 values from 0 to 99, so percent 0 never returns
		// true and 100 always does.
		int rand01 = randomInt(0, 99);
		return (rand01 < percent);
	}

	/** Returns a random element of a Set.
	 * @param s Set to get an element from.
	 */
	public static Object randomElement(Set s) {
		if (s.isEmpty()) {
			throw new IllegalArgumentException("Empty set");
		}

		Iterator ite = s.iterator();
		// Between 0 and 2 * size steps. When the iterator runs out, one step is spent restarting
		// it rather than advancing.
		int iKeep = randomInt(0, 2 * s.size());

		// iterate until one randomly chosen: <=> after a random number of times, end of the set or
		// point reached.
		for (int i = 0; i < iKeep; i++) {
			if (ite.hasNext()) {
				ite.next();
			} else {
				ite = s.iterator();
			}
		}
		if (ite.hasNext()) {
			return ite.next();
		} else {
			return s.iterator().next();
		}
	}

	/** Returns a number between MIN and MAX.
	 * @param min Minimum value. Must be <= max.
	 * @param max Maximum value. Must be >= min.
	 */
	public static int randomInt(int min, int max) {
		if (min > max) {
			throw new IllegalArgumentException("min > max");
		}
		// Both bounds are included: randomInt(3, 5) draws nextInt(3) and returns 3, 4 or 5.
		return getRandom().nextInt(max - min + 1) + min;
	}

	/** Returns a number between MIN and MAX.
	 * @param min Minimum value. Must be <= max.
	 * @param max Maximum value. Must be >= min.
	 */
	public static double randomDouble(double min, double max) {
		if (min > max) {
			throw new IllegalArgumentException("min > max");
		}
		// nextDouble is below 1, so max is reached only through rounding.
		return getRandom().nextDouble() * (max - min) + min;
	}

	/** Returns a number between MIN and MAX.
	 * @param min Minimum value. Must be <= max.
	 * @param max Maximum value. Must be >= min.
	 */
	public static float randomFloat(float min, float max) {
		if (min > max) {
			throw new IllegalArgumentException("min > max");
		}
		return getRandom().nextFloat() * (max - min) + min;
	}

	public static Color randomHSBColor(
			float minSaturation, float maxSaturation,
			float minBrightness, float maxBrightness) {
		// Hue covers the whole color circle. The saturation and brightness ranges follow the min
		// <= max rule of randomFloat.
		float h = getRandom().nextFloat();
		float s = randomFloat(minSaturation, maxSaturation);
		float b = randomFloat(minBrightness, maxBrightness);
		return new Color(Color.HSBtoRGB(h, s, b));
		
	}
}
