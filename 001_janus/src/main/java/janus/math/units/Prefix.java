/*
 * Declares the decimal prefixes as fixed instances, each a name, a symbol and a power of ten, and
 * builds prefixed units. The ALL table, ordered by power, serves lookup by power of ten, symbol
 * parsing in Units and the clamping in ValueFormat. unit adds the new prefix's power to any prefix
 * the unit already has and resolves the sum to a single prefix, so prefixes never nest.
 * readResolve maps deserialized copies back to the constants, which ScaledUnit's identity
 * comparison of prefixes relies on.
 */
package janus.math.units;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Decimal prefixes of units, by steps of a thousand (plus the empty prefix).
 */
public final class Prefix implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final Prefix YOCTO = new Prefix("yocto", "y", -24);

	public static final Prefix ZEPTO = new Prefix("zepto", "z", -21);

	public static final Prefix ATTO = new Prefix("atto", "a", -18);

	public static final Prefix FEMTO = new Prefix("femto", "f", -15);

	public static final Prefix PICO = new Prefix("pico", "p", -12);

	public static final Prefix NANO = new Prefix("nano", "n", -9);

	public static final Prefix MICRO = new Prefix("micro", "\u03bc", -6);

	public static final Prefix MILLI = new Prefix("milli", "m", -3);

	public static final Prefix EMPTY = new Prefix("", "", 0);

	public static final Prefix KILO = new Prefix("kilo", "k", 3);

	public static final Prefix MEGA = new Prefix("mega", "M", 6);

	public static final Prefix GIGA = new Prefix("giga", "G", 9);

	public static final Prefix TERA = new Prefix("tera", "T", 12);

	public static final Prefix PETA = new Prefix("peta", "P", 15);

	public static final Prefix EXA = new Prefix("exa", "E", 18);

	public static final Prefix ZETTA = new Prefix("zetta", "Z", 21);

	public static final Prefix YOTTA = new Prefix("yotta", "Y", 24);

	/**
	 * By increasing power.
	 */
	static final Prefix[] ALL = { YOCTO, ZEPTO, ATTO, FEMTO, PICO, NANO, MICRO, MILLI, EMPTY, KILO,
			MEGA, GIGA, TERA, PETA, EXA, ZETTA, YOTTA };

	private final String name;

	private final String symbol;

	private final int power10;

	private Prefix(String name, String symbol, int power10) {
		this.name = name;
		this.symbol = symbol;
		this.power10 = power10;
	}

	public String getName() {
		return name;
	}

	public String getSymbol() {
		return symbol;
	}

	public int getPower10() {
		return power10;
	}

	/**
	 * The prefix of the given power of ten, or null if there is none.
	 */
	static Prefix fromPower10(int power10) {
		// Linear scan; only multiples of three from -24 to 24 find a prefix, so 5 or 30 gives
		// null.
		for (int i = 0; i < ALL.length; i++) {
			if (ALL[i].power10 == power10) {
				return ALL[i];
			}
		}
		return null;
	}

	/**
	 * The given unit with this prefix. A prefix already on the unit adds up: KILO on mV gives V.
	 * 
	 * @throws IllegalArgumentException
	 *           if no prefix has the resulting power of ten
	 */
	public Unit unit(Unit u) {
		// Example: MILLI on MeV gives -3 + 6 = 3, hence keV; KILO on Gyr gives 12, hence Tyr.
		int p = power10 + u.getUnscaledPrefix().getPower10();
		Unit unscaled = u.getUnscaledUnit();
		// A sum of zero drops the prefix: KILO on mV gives V.
		if (p == 0) {
			return unscaled;
		}
		Prefix prefix = fromPower10(p);
		// A sum outside -24..24 has no prefix: MEGA on Ym gives 30 and throws.
		if (prefix == null) {
			throw new IllegalArgumentException("No prefix for 1E" + p + " " + unscaled.getSymbol());
		}
		return new ScaledUnit(prefix, unscaled);
	}

	/**
	 * Keeps one instance per prefix after deserialization.
	 */
	private Object readResolve() throws ObjectStreamException {
		return fromPower10(power10);
	}
}
