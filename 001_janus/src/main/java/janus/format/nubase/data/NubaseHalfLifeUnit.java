/*
 * Checks a half-life unit against a fixed list and gives its length in seconds. Matching is exact
 * and case-sensitive on the trimmed text, and the constructor rejects a non-empty unit not in the
 * list, so getSecondsValue returns NaN only for an empty field.
 */
package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

/**
 * Unit of a half-life: ys ... s, m, h, d, y ... Yy (1 y = 365.2422 d).
 */
public class NubaseHalfLifeUnit extends NubaseStringCode {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * UNITS and SECONDS are parallel arrays: a unit's index in UNITS is the index of its length in
	 * SECONDS, so "h" gives 3600 and "ky" gives 1000 years.
	 */
	private static final String[] UNITS = { "ys", "zs", "as", "fs", "ps", "ns", "us", "ms", "s", "m", "h", "d", "y", "ky", "My",
			"Gy", "Ty", "Py", "Ey", "Zy", "Yy" };
	private static final double YEAR = 365.2422 * 86400;
	private static final double[] SECONDS = { 1e-24, 1e-21, 1e-18, 1e-15, 1e-12, 1e-9, 1e-6, 1e-3, 1, 60, 3600, 86400, YEAR, 1e3 * YEAR,
			1e6 * YEAR, 1e9 * YEAR, 1e12 * YEAR, 1e15 * YEAR, 1e18 * YEAR, 1e21 * YEAR, 1e24 * YEAR };

	/**
	 * @throws NUBASE_Exception if the unit is not empty and unknown
	 */
	public NubaseHalfLifeUnit(String nubaseString) throws NUBASE_Exception {
		super(nubaseString);
		if (!isEmpty() && indexOfUnit() < 0)
			throw new NUBASE_Exception("Unknown half-life unit", nubaseString);
	}

	private int indexOfUnit() {
		for (int i = 0; i < UNITS.length; i++) {
			if (UNITS[i].equals(nubaseString.trim()))
				return i;
		}
		return -1;
	}

	/**
	 * Length of the unit in seconds, NaN if empty.
	 */
	public double getSecondsValue() {
		int i = indexOfUnit();
		return i < 0 ? Double.NaN : SECONDS[i];
	}
}
