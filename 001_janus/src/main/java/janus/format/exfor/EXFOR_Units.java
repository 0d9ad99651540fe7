/*
 * Converts EXFOR unit codes to Unit objects. A static table is filled when the class loads: simple
 * codes resolved through their symbols in Units, plus dimensionless, time and length codes defined
 * here. getUnit answers a code from the table when it can. Otherwise, for a code containing '/' or
 * '*', it splits the code on '/' into quotients and on '*' into products, combines the known
 * parts, and stores the composed unit in the same table. getUnit is synchronized because it both
 * reads and writes that shared map.
 */
package janus.format.exfor;

import janus.math.bd.BigDecimal;
import janus.math.units.CommonUnit;
import janus.math.units.Factor;
import janus.math.units.NamedUnit;
import janus.math.units.SIUnit;
import janus.math.units.Unit;
import janus.math.units.Units;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The units of the EXFOR unit codes (dictionary 25). A code is a product of simple codes joined
 * by '*' and divided by those after a '/': "MB/SR/MEV" is the millibarn per steradian per MeV,
 * "EV*B" the eV barn, "1/EV" the inverse of the eV.
 */
public class EXFOR_Units {

	/**
	 * Minute, hour and day are defined here as multiples of the SI second: 60, 3600 and 86400.
	 */
	private static final Unit MINUTE = new NamedUnit("minute", "min", new BigDecimal("60"), new Factor[] { new Factor(SIUnit.SECOND, 1) });
	private static final Unit HOUR = new NamedUnit("hour", "h", new BigDecimal("3600"), new Factor[] { new Factor(SIUnit.SECOND, 1) });
	private static final Unit DAY = new NamedUnit("day", "d", new BigDecimal("86400"), new Factor[] { new Factor(SIUnit.SECOND, 1) });

	/** Simple codes and the symbols of their units */
	private static final String[][] SIMPLE_CODES = {
		{ "EV", "eV" }, { "KEV", "keV" }, { "MEV", "MeV" }, { "GEV", "GeV" },
		{ "B", "b" }, { "KB", "kb" }, { "MB", "mb" }, { "MU-B", "\u03bcb" }, { "NB", "nb" }, { "PB", "pb" },
		{ "SR", "sr" }, { "DEG", "\u00b0" }, { "ADEG", "\u00b0" },
		{ "SEC", "s" }, { "MSEC", "ms" }, { "USEC", "\u03bcs" }, { "NSEC", "ns" }, { "PSEC", "ps" }, { "YR", "yr" },
		{ "FM", "fm" }, { "K", "K" }, { "PER-CENT", "%" },
	};

	/** Code to Unit, the composed codes being added as they are met */
	private static final Map units = new HashMap();

	static {
		for (int i = 0; i < SIMPLE_CODES.length; i++)
			units.put(SIMPLE_CODES[i][0], Units.getInstance().getFromSymbol(SIMPLE_CODES[i][1]));
		units.put("NO-DIM", Unit.DIMENSIONLESS);
		units.put("ARB-UNITS", Unit.DIMENSIONLESS);
		units.put("1", Unit.DIMENSIONLESS);
		units.put("MIN", MINUTE);
		units.put("HR", HOUR);
		units.put("D", DAY);
		units.put("CM", CommonUnit.CENTIMETER);
		units.put("MM", CommonUnit.MILLIMETER);
	}

	private EXFOR_Units() {
	}

	/**
	 * @param code an EXFOR unit code, for example "MB/SR"
	 * @return its unit, null if a part of the code is unknown
	 */
	public static synchronized Unit getUnit(String code) {
		if (code == null)
			return null;
		code = code.trim();
		Unit result = (Unit) units.get(code);
		// A code not in the table and containing neither '/' nor '*' is unknown, so null is
		// returned without splitting.
		if (result != null || code.indexOf('/') < 0 && code.indexOf('*') < 0)
			return result;
		// The '/' delimiters are returned as tokens. Once one is met every later part divides:
		// "MB/SR/MEV" builds mb, then mb/sr, then mb/sr/MeV, while "EV*B/SR" gives eV.b/sr.
		StringTokenizer st = new StringTokenizer(code, "/", true);
		boolean divide = false;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.equals("/")) {
				divide = true;
				continue;
			}
			Unit factor = getProduct(token);
			if (factor == null)
				return null;
			// A first part that comes after a '/', as in "/EV", is inverted, since there is
			// nothing yet to divide.
			result = result == null ? (divide ? factor.invert() : factor) : (divide ? result.divide(factor) : result.multiply(factor));
		}
		// Only resolved codes are cached; an unknown code is split again on every call.
		if (result != null)
			units.put(code, result);
		return result;
	}

	/**
	 * "EV*B" gives eV.b; null if a part is unknown.
	 */
	private static Unit getProduct(String code) {
		Unit result = null;
		// Delimiters are not returned here, so "EV*B" yields EV and B. A code made only of '*', or
		// an empty one, has no tokens and gives null.
		StringTokenizer st = new StringTokenizer(code, "*");
		while (st.hasMoreTokens()) {
			Unit factor = (Unit) units.get(st.nextToken());
			if (factor == null)
				return null;
			result = result == null ? factor : result.multiply(factor);
		}
		return result;
	}
}
