/*
 * Declares the units of nuclear data as constants: the electronvolt is a base unit and the barn
 * reduces to 1E-28 m^2. Particles and decay have no factor at all, so they reduce to an empty base
 * form. They are therefore homogeneous with each other, with percent and with DIMENSIONLESS, and
 * only their names keep them apart.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

/**
 * Units of nuclear data.
 */
public final class NuclearUnit {

	/**
	 * A base unit of its own: energies are not converted into joules.
	 */
	public static final Unit ELECTRONVOLT = new NamedUnit("electronvolt", "eV");

	public static final Unit BARN = new NamedUnit("barn", "b", new BigDecimal("1E-28"),
			new Factor[] { new Factor(SIUnit.METER, 2) });

	/**
	 * A count of particles: dimensionless, but named.
	 */
	public static final Unit PARTICLES = new NamedUnit("particles", "particles", BigDecimal.ONE,
			new Factor[0]);

	/**
	 * A count of decays: dimensionless, but named.
	 */
	public static final Unit DECAY = new NamedUnit("decay", "decay", BigDecimal.ONE, new Factor[0]);

	/**
	 * Only static access; never instantiated.
	 */
	private NuclearUnit() {

	}
}
