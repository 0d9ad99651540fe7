/*
 * Represents a chart state that is flagged as having data but adds no text to its cell, since
 * getChartStrings returns an empty array.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;

public class GenericMiniMaterialState extends MiniMaterialState {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Constructor of this class.
	 *
	 */
	public GenericMiniMaterialState(ChartableMaterialId materialId) {
		super(materialId, true);
	}


	public String[] getChartStrings() {
		return new String[0];
	}


}
