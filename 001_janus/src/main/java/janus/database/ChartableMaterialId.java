/*
 * Base of material ids that carry an atomic number Z, so they can be placed on the chart of
 * nuclides.
 */
package janus.database;

/**
 * A material with an atomic number, which has a place on the chart of nuclides.
 */
public abstract class ChartableMaterialId extends MaterialId {

	public static final long serialVersionUID = 5350643909130537284L;

	/** Atomic number */
	protected int Z;

	protected ChartableMaterialId(int Z) {
		this.Z = Z;
	}

	public int getZ() {
		return Z;
	}

}
