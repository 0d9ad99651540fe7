/*
 * Keeps a product of units as an insertion-ordered map from unit to nonzero power, and combines
 * such products. Every entry is added through addPower, which sums powers and drops zeros.
 * multiply and pow copy into a new map, so an instance never changes once built. Units are map
 * keys, so their equals and hashCode decide which factors merge.
 */
package janus.math.units;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An immutable product of units raised to powers. Powers of the same unit add up and a unit whose
 * power falls to zero disappears, so m^2 times m^-2 is EMPTY. Equality ignores the order.
 */
public final class Factors implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Shared by every empty product; no method writes into an existing instance's map, since
	 * multiply and pow copy into a new one.
	 */
	public static final Factors EMPTY = new Factors(new LinkedHashMap());

	/**
	 * Unit to Integer power, never zero, in order of first appearance.
	 */
	private final Map powers;

	private Factors(Map powers) {
		this.powers = powers;
	}

	public Factors(Factor[] factors) {
		this(new LinkedHashMap());
		for (int i = 0; i < factors.length; i++) {
			// Duplicates merge: {m,1},{m,1} gives m^2, and {m,1},{m,-1} gives an empty product.
			addPower(powers, factors[i].getUnit(), factors[i].getPower());
		}
	}

	private static void addPower(Map map, Unit unit, int power) {
		Integer old = (Integer) map.get(unit);
		int p = (old == null ? 0 : old.intValue()) + power;
		// Removing a zero keeps the invariant that makes m^2 times m^-2 equal EMPTY.
		if (p == 0) {
			map.remove(unit);
		} else {
			map.put(unit, new Integer(p));
		}
	}

	public boolean isEmpty() {
		return powers.isEmpty();
	}

	public Factor[] getFactors() {
		Factor[] result = new Factor[powers.size()];
		int i = 0;
		for (Iterator it = powers.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			result[i++] = new Factor((Unit) e.getKey(), ((Integer) e.getValue()).intValue());
		}
		return result;
	}

	public Factors multiply(Factors other) {
		Map map = new LinkedHashMap(powers);
		for (Iterator it = other.powers.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			addPower(map, (Unit) e.getKey(), ((Integer) e.getValue()).intValue());
		}
		return new Factors(map);
	}

	public Factors pow(int n) {
		Map map = new LinkedHashMap();
		// A zero power would leave every entry at zero, so n = 0 returns an empty product;
		// otherwise, for example, {m:2, s:-1} with n = -2 gives {m:-4, s:2}.
		if (n != 0) {
			for (Iterator it = powers.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				map.put(e.getKey(), new Integer(((Integer) e.getValue()).intValue() * n));
			}
		}
		return new Factors(map);
	}

	public boolean equals(Object o) {
		// Map equality ignores insertion order and compares units by their own equals, so {m:2,
		// s:-1} equals {s:-1, m:2}.
		return o instanceof Factors && powers.equals(((Factors) o).powers);
	}

	public int hashCode() {
		return powers.hashCode();
	}
}
