/*
 * Builds, once, a map from symbol to unit that holds the package's constant units and the units
 * defined in the constructor, and answers lookups by symbol. A lookup first tries the whole
 * symbol. Failing that, it reads the first character as a prefix and the rest as a registered
 * symbol, and asks Prefix.unit for the prefixed unit. Definitions chain, each returning its unit
 * for use in the next.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the known units, looked up by symbol. A symbol made of a prefix and a registered
 * symbol gives the prefixed unit: "MeV", "ms", "Gyr", "fm".
 * 
 * @see janus.math.units.CommonUnit
 */
public final class Units {

	private static Units instance;

	/**
	 * Symbol to Unit.
	 */
	private final Map units = new HashMap();

	/**
	 * Lazy creation under the class lock, so concurrent first calls share one registry.
	 */
	public static synchronized Units getInstance() {
		if (instance == null) {
			instance = new Units();
		}
		return instance;
	}

	private Units() {
		register(Unit.PERCENT);
		register(SIUnit.METER);
		register(SIUnit.SECOND);
		register(SIUnit.AMPERE);
		register(SIUnit.KELVIN);
		register(SIUnit.RADIAN);
		register(SIUnit.STERADIAN);
		register(NuclearUnit.ELECTRONVOLT);
		register(NuclearUnit.BARN);
		register(NuclearUnit.PARTICLES);
		register(NuclearUnit.DECAY);
		// angles
		Unit degree = define("degree", "\u00b0", "0.01745329251994329576923690768488613", SIUnit.RADIAN, 1);
		// Each defined unit is a NamedUnit of coefficient times the given unit to the given power,
		// registered under its symbol; arc minute and arc second build on the unit before, so
		// their order matters.
		Unit arcMinute = define("arc minute", "'", "0.01666666666666666666666666666666667", degree, 1);
		define("arc second", "\"", "0.01666666666666666666666666666666667", arcMinute, 1);
		// length
		define("angstrom", "\u00c5", "1E-10", SIUnit.METER, 1);
		// time: the Julian year of 365.25 days
		define("year", "yr", "31557600", SIUnit.SECOND, 1);
		// electricity and activity
		define("coulomb", "C", "1", new Factor[] { new Factor(SIUnit.AMPERE, 1), new Factor(SIUnit.SECOND, 1) });
		// Becquerel is s^-1 with coefficient 1, and the curie builds on it, so the curie reduces
		// to 3.7E+10 s^-1.
		Unit becquerel = define("becquerel", "Bq", "1", SIUnit.SECOND, -1);
		define("curie", "Ci", "3.7E+10", becquerel, 1);
	}

	private void register(Unit u) {
		// A later unit with the same symbol replaces the earlier one.
		units.put(u.getSymbol(), u);
	}

	private Unit define(String name, String symbol, String coeff, Unit unit, int power) {
		return define(name, symbol, coeff, new Factor[] { new Factor(unit, power) });
	}

	private Unit define(String name, String symbol, String coeff, Factor[] factors) {
		Unit u = new NamedUnit(name, symbol, new BigDecimal(coeff), factors);
		register(u);
		return u;
	}

	/**
	 * The unit of the given symbol, registered or a prefix followed by a registered symbol. The
	 * micro prefix may be written with the Greek mu (U+03BC) or the micro sign (U+00B5). An exact
	 * symbol wins over a prefixed reading, so "Ci" is the curie.
	 * 
	 * @return null if the symbol is unknown
	 */
	public Unit getFromSymbol(String symbol) {
		Unit u = (Unit) units.get(symbol);
		// An exact match wins. A one-character symbol can't be a prefix plus a symbol, so its
		// exact lookup, possibly null, is the answer.
		if (u != null || symbol.length() < 2) {
			return u;
		}
		String prefixSymbol = symbol.substring(0, 1);
		// The micro sign is mapped to the Greek mu that MICRO uses, so both spellings find the
		// same prefix.
		if ("\u00b5".equals(prefixSymbol)) {
			prefixSymbol = Prefix.MICRO.getSymbol();
		}
		// Prefixes here are one character: "MeV" splits into "M" and "eV", "Gyr" into "G" and
		// "yr", "mm" into "m" and "m".
		Unit unscaled = (Unit) units.get(symbol.substring(1));
		if (unscaled == null) {
			return null;
		}
		for (int i = 0; i < Prefix.ALL.length; i++) {
			// Applied to an unprefixed registered unit, Prefix.unit gives a ScaledUnit such as
			// MeV.
			if (Prefix.ALL[i] != Prefix.EMPTY && Prefix.ALL[i].getSymbol().equals(prefixSymbol)) {
				return Prefix.ALL[i].unit(unscaled);
			}
		}
		return null;
	}
}
