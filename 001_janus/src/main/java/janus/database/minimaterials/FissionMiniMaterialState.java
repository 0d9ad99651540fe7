/*
 * A fission-yields chart cell that reuses the decay data of a DecayMiniMaterialState through the
 * superclass. It adds an integer role that is fixed at construction and read back by getType.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;

/**
 * Chart cell of the fission yields category: the decay data of the nuclide and its role in
 * fission.
 */
public class FissionMiniMaterialState extends RadioactiveMiniMaterialState {

	public static final long serialVersionUID = 5350643909130537284L;

	/** 1: fission parent, 2: fission product, 3: stable fission product (end of chains) */
	private final int type;

	/**
	 * @param decayState the decay data shown in the cell, may be null
	 */
	public FissionMiniMaterialState(ChartableMaterialId id, DecayMiniMaterialState decayState, int type) {
		super(id, decayState);
		// The role is stored as given, with no range check.
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
