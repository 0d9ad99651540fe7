/*
 * Groups the states of one chart cell, placed at chart Z and N, in an array indexed by state
 * number. setMiniMaterialState puts each state at the index its getState reports and grows the
 * array as needed, so any gaps stay null. The readers skip null slots. The label methods build the
 * Z, N and A strings from the coordinates and from whether state 0 is natural.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.database.MaterialId;

import java.io.Serializable;

public class MiniMaterial implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private final int chartZ;

	private int chartN;

	/** Array of material states, indexed by state number. */
	private MiniMaterialState[] states;

	private static final Integer GROUND_STATE = new Integer(0);

	private static final Integer FIRST_METASTABLE = new Integer(1);

	/**
	 * Constructor of this class.
	 *
	 */
	public MiniMaterial(int chartZ, int chartN) {
		this.chartZ = chartZ;
		this.chartN = chartN;
		this.states = new MiniMaterialState[0];
	}


	public int getChartZ() {
		return this.chartZ;
	}

	
	public int getChartN() {
		return this.chartN;
	}

	
	public void setChartN(int chartN) {
		this.chartN = chartN;
	}

	
	/**
	 * Grows the array to exactly state + 1 when needed. For example, adding state 2 to an empty
	 * material gives length 3, with slots 0 and 1 null. A later state with the same number
	 * replaces the earlier one.
	 */
	public void setMiniMaterialState(MiniMaterialState miniState) {
		int state = miniState.getState();

		if (state >= this.states.length) {
			// A realloc is needed, as states does not
			// contain enough space to hold the new material
			// state.
			MiniMaterialState[] newStates = new MiniMaterialState[state + 1];

			System.arraycopy(this.states, 0, newStates, 0, this.states.length);
			this.states = newStates;
		}
		this.states[state] = miniState;
	}


	public MiniMaterialState getState(int state) {
		if (state < 0)
			throw new IllegalArgumentException("state < 0");
		if (state >= this.states.length)
			return null;
		return this.states[state];
	}


	public MiniMaterialState getGroundState() {
		return this.states.length > 0 ? this.states[0] : null;
	}


	public MiniMaterialState getFirstMetastableState() {
		return this.states.length > 1 ? this.states[1] : null;
	}


	/**
	 * Decides from slot 0 only, so a cell whose ground slot is empty is never natural.
	 */
	public boolean isNatural() {
		// Material type 1 is natural.
		return this.states.length > 0
			&& this.states[0] != null
			&& this.states[0].getMaterialId().getType() == 1;
	}


	public boolean isDataAvailable() {
		for (int i = 0; i < this.states.length; i++)
			if (this.states[i] != null
					&& this.states[i].isDataAvailable())
				return true;
		return false;
	}


	/**
	 * Collects the ids of non-null states that have data, then trims the array to that count. With
	 * states {s0, null, s2}, both flagged with data, length 3 is cut to 2.
	 */
	public ChartableMaterialId[] getMaterialsId() {
		ChartableMaterialId[] materials = new ChartableMaterialId[this.states.length];
		int count = 0;

		for (int i=0; i<this.states.length; i++)
			if (this.states[i] != null
					&& this.states[i].isDataAvailable())
				materials[count++] = this.states[i].getMaterialId();

		if (count < materials.length) {
			ChartableMaterialId[] shorten = new ChartableMaterialId[count];
			System.arraycopy(materials, 0, shorten, 0, count);
			return shorten;
		}

		return materials;
	}


	public String getSymbol() {
		return MaterialId.getSymbolFromZ(this.chartZ);
	}


	public String getZString() {
		if (this.chartZ <= 0)
			return "";
		else
			return Integer.toString(this.chartZ);
	}


	public String getNString() {
		if (!this.isNatural() && this.chartZ > 0)
			return Integer.toString(this.chartN);
		else
			return "";
	}


	/**
	 * For a non-natural cell with Z = 6 and N = 8 this gives "14". Natural cells give "Nat", and a
	 * Z of zero or less gives an empty string.
	 */
	public String getAString() {
		if (this.isNatural())
			return "Nat";
		else
			if (this.chartZ <= 0)
				return "";
				else
					return Integer.toString(this.chartZ + this.chartN);
	}

}
