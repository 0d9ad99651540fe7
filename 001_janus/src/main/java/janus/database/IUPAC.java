/*
 * Builds systematic element names and symbols from the decimal digits of Z using the ROOTS table.
 * It finds Z back by generating every name or symbol from 101 to 999 and comparing while ignoring
 * case.
 */
package janus.database;

/**
 * Systematic (temporary) IUPAC names and symbols of the elements, built from the digits of Z:
 * 0 nil, 1 un, 2 bi, 3 tri, 4 quad, 5 pent, 6 hex, 7 sept, 8 oct, 9 enn, then "ium". For example,
 * Z=119 gives "Ununennium", symbol "Uue".
 */
public class IUPAC {

	private static final String[] ROOTS = { "nil", "un", "bi", "tri", "quad", "pent", "hex", "sept", "oct", "enn" };

	private IUPAC() {
	}

	public static String generateName(int Z) {
		String digits = Integer.toString(Z);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digits.length(); i++) {
			// A digit character minus '0' gives its index in ROOTS, so '7' selects "sept".
			String root = ROOTS[digits.charAt(i) - '0'];
			// "enn" before "nil" drops an n: "ennil"
			if (root.equals("nil") && sb.toString().endsWith("enn"))
				root = "il";
			sb.append(root);
		}
		// "bi" and "tri" before "ium" drop their i: "bium", "trium"
		if (sb.charAt(sb.length() - 1) == 'i')
			sb.append("um");
		else
			sb.append("ium");
		// Worked case Z=190: un + enn + il gives "unennil", which ends in l, so "ium" is added and
		// the first letter is capitalized, giving "Unennilium".
		sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
		return sb.toString();
	}

	public static String generateSymbol(int Z) {
		String digits = Integer.toString(Z);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digits.length(); i++)
			sb.append(ROOTS[digits.charAt(i) - '0'].charAt(0));
		// Each root gives its first letter: Z=112 gives u, u, b, capitalized to "Uub".
		sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
		return sb.toString();
	}

	/**
	 * @return Z of a systematic name (any case), from 101 to 999, or -1
	 */
	public static int getZFromName(String name) {
		// Linear scan of 899 candidates, each building a full name. A systematic name for Z
		// outside 101 to 999 still gives -1.
		for (int z = 101; z < 1000; z++) {
			if (generateName(z).equalsIgnoreCase(name))
				return z;
		}
		return -1;
	}

	/**
	 * @return Z of a systematic symbol (any case), from 101 to 999, or -1
	 */
	public static int getZFromSymbol(String symbol) {
		for (int z = 101; z < 1000; z++) {
			if (generateSymbol(z).equalsIgnoreCase(symbol))
				return z;
		}
		return -1;
	}

}
