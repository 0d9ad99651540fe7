package janus.database.minimaterials;

import janus.database.ChartableMaterialId;

public class EXFORMiniMaterialState extends MiniMaterialState {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Type of the state: isotopic or natural.
	 * Can be only one of these values: <code>ISOTOPIC</code> or
	 * <code>NATURAL</code>. 
	 */
	private int type;

	/**
	 * Number of reactions for this material.
	 */
	private int nbReactions;

	/**
	 * The value of the <code>type</code> field, for natural state.
	 */
	public final static int NATURAL = 2;

	/**
	 * The value of the <code>type</code> field, for isotopic state.
	 */
	public final static int ISOTOPIC = 1;

	/**
	 * Constructor of this class.
	 *
	 */
	public EXFORMiniMaterialState(ChartableMaterialId materialId, int nbReactions) {
		super(materialId, true);
		this.nbReactions = nbReactions;

		// Material type 1 maps to NATURAL, and types 2 and 3 map to ISOTOPIC. Any other type makes
		// construction fail with IllegalArgumentException.
		switch (materialId.getType()) {
		case 2:
		case 3:
			type = ISOTOPIC;
			break;
		case 1:
			type = NATURAL;
			break;
		default:
			throw new IllegalArgumentException("Unexpected materialId : "+materialId);
		}
	}


	/**
	 * A single string holding the reaction count, e.g. 12 gives "12".
	 */
	public String[] getChartStrings() {
		// Displays the number of reactions of this material.
		return new String[] { Integer.toString(nbReactions) };
	}


	public int getType() {
		return this.type;
	}

	
	public int getNumberOfReactions() {
		return this.nbReactions;
	}

}
