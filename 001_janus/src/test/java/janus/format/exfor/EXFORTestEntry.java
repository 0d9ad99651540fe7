/*
 * Holds one hand-written EXFOR entry and joins lines into text for the EXFOR tests, which feed the
 * entry to the filter as it is or alter it line by line first.
 */
package janus.format.exfor;

/**
 * A hand-made EXFOR entry, 12345: subentry 001 (title, two authors, institute, reference, method,
 * history) and subentry 002, the elastic cross section of Fe-56 at 1.5 and 2.0 MeV (2.5E+3 and
 * 1.8E+3 mb).
 */
public class EXFORTestEntry {

	/**
	 * Other tests rely on positions here: index 8 is the METHOD line, index 16 is the ENDBIB of
	 * subentry 002, and the first 13 lines run to the ENDSUBENT of subentry 001. The second data
	 * value, 1.8+3, uses the exponent form without E.
	 */
	public static final String[] ENTRY = {
		"ENTRY            12345   20010101",
		"SUBENT        12345001   20010101",
		"BIB                  6          7",
		"TITLE      Elastic scattering of neutrons by iron",
		"AUTHOR     (A.B.Smith,",
		"           C.D.Jones)",
		"INSTITUTE  (1USABNL)",
		"REFERENCE  (J,PR,40,1,1932)",
		"METHOD     (TOF) Time of flight",
		"HISTORY    (20010101C)",
		"ENDBIB               7",
		"NOCOMMON",
		"ENDSUBENT           10",
		"SUBENT        12345002   20010101",
		"BIB                  1          1",
		"REACTION   (26-FE-56(N,EL)26-FE-56,,SIG)",
		"ENDBIB               1",
		"COMMON               1          3",
		"EN-RSL",
		"MEV",
		"       0.05",
		"ENDCOMMON            3",
		"DATA                 2          2",
		"EN         DATA",
		"MEV        MB",
		"        1.5     2.5E+3",
		"        2.0      1.8+3",
		"ENDDATA              4",
		"ENDSUBENT           11",
		"ENDENTRY             2",
	};

	/**
	 * The lines, each ended by a new line.
	 */
	public static String text(String[] lines) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.length; i++)
			sb.append(lines[i]).append('\n');
		return sb.toString();
	}
}
