/*
 * getValue strips every '#', '~', '<' and '>' and parses the rest: "-3020#" gives -3020.0 and
 * ">300" gives 300.0, while "stbl" or "non-exist" give NaN; isSystematics only tests for '#'.
 */
package janus.format.nubase.data;

/**
 * A numeric field of a NUBASE line. '#' marks a value from systematics ("-3020#"); a limit or
 * an approximation (">", "<", "~") gives the value of its bound.
 */
public class NubaseNumericCode extends NubaseStringCode {

	public static final long serialVersionUID = 5350643909130537284L;

	public NubaseNumericCode(String nubaseString) {
		super(nubaseString);
	}

	/**
	 * The value, NaN when the field is empty or not a number.
	 */
	public double getValue() {
		String str = nubaseString.replaceAll("[#~<>]", "").trim();
		try {
			return str.length() == 0 ? Double.NaN : Double.parseDouble(str);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	public boolean isSystematics() {
		return nubaseString.indexOf('#') >= 0;
	}
}
