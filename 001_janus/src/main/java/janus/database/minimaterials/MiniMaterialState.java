/*
 * Abstract base for the chart states: it keeps a final material id and data-available flag, and
 * each subclass supplies its cell text through getChartStrings.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.database.IsotopeMaterialId;

import java.io.Serializable;

public abstract class MiniMaterialState implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private final ChartableMaterialId materialId;

	private final boolean dataAvailable;

	/**
	 * Constructor of this class.
	 *
	 */
	protected MiniMaterialState(ChartableMaterialId materialId, boolean dataAvailable) {
		this.materialId = materialId;
		this.dataAvailable = dataAvailable;
	}


	public ChartableMaterialId getMaterialId() {
		return this.materialId;
	}


	public boolean isNatural() {
		return this.materialId.getType() == 1; 
	}


	/**
	 * Only type 2 ids are cast to IsotopeMaterialId to read their state number. Every other type
	 * reports 0, which is the slot MiniMaterial stores it in.
	 */
	public int getState() {
		// Material type 2 is an isotope carrying its own state number.
		if (this.materialId.getType() == 2) {
			IsotopeMaterialId isoId = (IsotopeMaterialId)this.materialId;
			return isoId.getState();
		}

		return 0;
	}


	public boolean isDataAvailable() {
		return this.dataAvailable;
	}



	public abstract String[] getChartStrings();


}
