/*
 * Accepts, in its constructor, only an empty field or one of exactly two or four digits, and turns
 * it into a four-digit year.
 */
package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

/**
 * Year the nucleus was last archived in ENSDF, written with two digits: "02" is 2002, "98" is
 * 1998.
 */
public class NubaseENSDFArchivalYear extends NubaseStringCode {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @throws NUBASE_Exception if the field is not empty and not a number
	 */
	public NubaseENSDFArchivalYear(String nubaseString) throws NUBASE_Exception {
		super(nubaseString);
		if (!isEmpty() && !nubaseString.trim().matches("[0-9]{2}|[0-9]{4}"))
			throw new NUBASE_Exception("Bad ENSDF archival year", nubaseString);
	}

	/**
	 * The year with four digits; the field must not be empty.
	 */
	public int getYear() {
		int year = Integer.parseInt(nubaseString.trim());
		if (year >= 100)
			return year;
		// Two-digit years below 50 fall in the 2000s and the others in the 1900s: "49" gives 2049
		// and "50" gives 1950; a four-digit year is returned as read.
		return year < 50 ? 2000 + year : 1900 + year;
	}
}
