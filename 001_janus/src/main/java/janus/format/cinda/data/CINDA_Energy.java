/*
 * Parses a 6-column CINDA energy field once into its trimmed text and, for numbers, a Double.
 * getValue and getCode tell the three cases apart by which of the two is set, and getCINDAString
 * rebuilds the field from the text.
 */
package janus.format.cinda.data;

import janus.format.cinda.CINDA_Exception;

import java.io.Serializable;

import org.brametro.tools.StringToolbox;

/**
 * An energy bound of a CINDA line, 6 columns: a number of eV written with or without E
 * ("2.5-2", "1.4+7", "1.4E+7"), a code for an energy that is not a number (NDG no data given,
 * MAXW Maxwellian spectrum, PILE reactor spectrum, FISS fission spectrum, SPON spontaneous, FAST
 * fast neutrons), or blank.
 */
public class CINDA_Energy implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final int CINDA_LENGTH = 6;

	private static final String[] CODES = { "NDG", "MAXW", "PILE", "FISS", "SPON", "FAST" };

	/** As written, trimmed */
	private String cindaString;
	/** eV, null for a code or a blank */
	private Double value;

	private CINDA_Energy(String cindaString, Double value) {
		this.cindaString = cindaString;
		this.value = value;
	}

	/**
	 * @throws CINDA_Exception if it is neither a number, a code, nor blank
	 */
	public static CINDA_Energy parse(String field) throws CINDA_Exception {
		String str = field.trim();
		if (str.length() == 0)
			return new CINDA_Energy(str, null);
		for (int i = 0; i < CODES.length; i++) {
			// Codes match exactly, so a lower-case "ndg" falls through to the number parse and
			// throws.
			if (CODES[i].equals(str))
				return new CINDA_Energy(str, null);
		}
		String number = str;
		if (str.indexOf('E') < 0 && str.indexOf('e') < 0) {
			// The last sign after position 0 is the exponent: "2.5-2" becomes 2.5E-2 (0.025 eV),
			// while "-5" is left as it is.
			int iExponent = Math.max(str.lastIndexOf('+'), str.lastIndexOf('-'));
			if (iExponent > 0)
				number = str.substring(0, iExponent) + "E" + str.substring(iExponent);
		}
		try {
			// The text as written, not the one with E added, is kept for writing back.
			return new CINDA_Energy(str, new Double(Double.parseDouble(number)));
		} catch (NumberFormatException e) {
			throw new CINDA_Exception("Bad energy", str);
		}
	}

	/**
	 * The energy in eV, null when given by a code or blank.
	 */
	public Double getValue() {
		return value;
	}

	/**
	 * The code (NDG, MAXW...), null for a number or a blank.
	 */
	public String getCode() {
		// A blank gives null here as well as from getValue.
		return value == null && cindaString.length() > 0 ? cindaString : null;
	}

	/**
	 * The 6 columns of the line.
	 */
	public String getCINDAString() {
		return StringToolbox.leftJustisfy(cindaString, CINDA_LENGTH, ' ');
	}

	public String toString() {
		return cindaString;
	}
}
