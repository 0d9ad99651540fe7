/*
 * Turns values into text in the prefix of their unit that suits their magnitude, and parses such
 * text back into decimal values. All three format methods go through toBestUnit, which picks a
 * reference value and takes the base-ten logarithm of its magnitude in the unprefixed unit. It
 * rounds that down to a multiple of three and converts the whole value to that prefix. parse
 * splits text at the first space into a number and a unit symbol looked up in the Units registry.
 */
package janus.math.units;

import janus.math.JMath;
import janus.math.bd.BigDecimal;

import java.text.DecimalFormat;

/**
 * Text forms of values: in the unit prefix that suits their magnitude (1.4E+7 eV shows as 14 MeV),
 * and back from text.
 */
public final class ValueFormat {

	/**
	 * Only static access; never instantiated.
	 */
	private ValueFormat() {

	}

	/**
	 * The value in its best unit, with its own toString.
	 */
	public static String formatBestUnit(AbstractValue v) {
		return toBestUnit(v).toString();
	}

	/**
	 * The value in its best unit, its number formatted by df (by its own toString if df is null).
	 */
	public static String formatBestUnit(AbstractValue v, DecimalFormat df) {
		AbstractValue best = toBestUnit(v);
		return df == null ? best.toString() : best.toString(df);
	}

	/**
	 * The value in its best unit, without trailing zeros: "100 keV", "14 MeV", "0.0253 eV".
	 */
	public static String formatBestUnitStripTrailingZeroes(AbstractValue v) {
		return toBestUnit(v).stripTrailingZeroes().toString();
	}

	/**
	 * The value converted to the prefix of its unit that puts its magnitude in [1, 1000), within
	 * the prefixes from yocto to yotta. A range takes the prefix of its larger bound. Zero,
	 * infinite and empty values, and units that take no prefix (dimensionless, %, degrees, products
	 * of units), are left as they are.
	 */
	static AbstractValue toBestUnit(AbstractValue v) {
		if (v.isEmpty()) {
			return v;
		}
		Value ref;
		if (v.isRange()) {
			ValueRange r = v.getRange();
			// The bound with the larger magnitude decides: [-5 MeV, 2 keV] uses -5 MeV, so both
			// bounds go to MeV.
			ref = Value.compare(r.getMin().abs(), r.getMax().abs()) > 0 ? r.getMin() : r.getMax();
		} else {
			ref = v.getValue();
		}
		Unit unit = ref.getUnit();
		Unit unscaled = unit.getUnscaledUnit();
		// A zero or infinite magnitude has no finite logarithm, so such values keep their unit.
		if (!isPrefixable(unscaled) || ref.getSign() == 0 || ref.isInfinite()) {
			return v;
		}
		double log10;
		if (ref instanceof BigDecimalValue) {
			// The magnitude is taken in the unprefixed unit: 14 MeV is read as 1.4E+7 eV.
			log10 = JMath.log10(ref.bigDecimalValue(unscaled).abs());
		} else {
			log10 = JMath.log10(Math.abs(ref.doubleValue(unscaled)));
		}
		// Example: log10 of 1.4E+7 is about 7.15, floor 7, 7/3 floored is 2, power 6, mega. For
		// 0.0253 it is about -1.60, floor -2, -2/3 floored is -1, power -3, milli. The division is
		// in doubles, so negative logarithms round down, not towards zero.
		int power = (int) Math.floor(Math.floor(log10) / 3) * 3;
		Prefix[] all = Prefix.ALL;
		// Clamped to yocto..yotta: 1E+30 eV goes to YeV with a magnitude of 1E+6.
		power = Math.max(all[0].getPower10(), Math.min(all[all.length - 1].getPower10(), power));
		Unit best = Prefix.fromPower10(power).unit(unscaled);
		// Power zero gives back the unprefixed unit; when the best unit is already the value's,
		// the value is returned untouched.
		return best.equals(unit) ? v : v.convertTo(best);
	}

	/**
	 * Named units of a dimension whose symbol is made of ASCII letters: eV, b, s, yr, Bq...
	 */
	private static boolean isPrefixable(Unit unit) {
		// Prefixed units arrive here unscaled; products, dimensionless units and percent are left
		// out.
		if (!(unit instanceof NamedUnit) || unit.isDimensionLess()) {
			return false;
		}
		String symbol = unit.getSymbol();
		for (int i = 0; i < symbol.length(); i++) {
			char c = symbol.charAt(i);
			// Any character other than an ASCII letter, as in percent, keeps the unit from taking
			// a prefix.
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads a decimal and an optional unit symbol, as written by BigDecimalValue, DoubleValue and
	 * formatBestUnit: "1.5 MeV", "1E+9 yr", "0.0253 eV", "3" (dimensionless). Prefixed symbols are
	 * understood (see {@link Units#getFromSymbol}).
	 * 
	 * @throws NumberFormatException
	 *           if the number or the unit can't be read
	 */
	public static BigDecimalValue parse(String str) {
		String s = str.trim();
		// Only the first space separates: "1.5 MeV" gives "1.5" and "MeV"; without a space the
		// whole text is the number and the value is dimensionless.
		int space = s.indexOf(' ');
		String number = space < 0 ? s : s.substring(0, space);
		String symbol = space < 0 ? "" : s.substring(space + 1).trim();
		Unit unit;
		if (symbol.length() == 0) {
			unit = Unit.DIMENSIONLESS;
		} else {
			unit = Units.getInstance().getFromSymbol(symbol);
			if (unit == null) {
				throw new NumberFormatException("Unknown unit [" + symbol + "] in [" + str + "]");
			}
		}
		// "1E+9 yr" gives the decimal 1E+9 in years.
		return new BigDecimalValue(new BigDecimal(number), unit);
	}
}
