/*
 * Immutable record of a stable nucleus given by its proton and neutron counts, spin and parity.
 * keyString builds its map key and getMaterialId turns it into a ground-state isotope id.
 */
package janus.database;

import janus.math.bd.BigDecimal;

/**
 * A stable nucleus of stable.dat, with its ground state spin and parity.
 * 
 * @see StableMaterials
 */
public class StableMaterial {

	private final int z;
	private final int n;
	private final BigDecimal spin;
	private final int parity;

	public StableMaterial(int z, int n, BigDecimal spin, int parity) {
		this.z = z;
		this.n = n;
		this.spin = spin;
		this.parity = parity;
	}

	/**
	 * Key of a nucleus in the StableMaterials map, for example "26,30".
	 */
	public static String keyString(int z, int n) {
		// No padding or spaces are added, so lookups must build the key the same way.
		return new StringBuffer().append(z).append(',').append(n).toString();
	}

	/**
	 * @return the ground state of this nucleus
	 */
	public ChartableMaterialId getMaterialId() {
		// Builds a new id object on each call.
		return new IsotopeMaterialId(z, n, IsotopeMaterialId.GROUND);
	}

	public BigDecimal getSpin() {
		return spin;
	}

	/**
	 * @return 1, -1, or 0 when unknown
	 */
	public int getParity() {
		return parity;
	}

}
