/*
 * Keeps three doubles for one chart state, always flagged as having data, and turns the ones that
 * are not NaN into labelled lines for a chart cell.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;

import java.util.ArrayList;
import java.util.List;

public class CrossMiniMaterialState extends MiniMaterialState {

	public static final long serialVersionUID = 5350643909130537284L;

	private double cs2200;

	private double ri;

	private double gFact;
	
	/**
	 * Constructor of this class.
	 *
	 */
	public CrossMiniMaterialState(ChartableMaterialId materialId, double cs2200, double ri, double gFact) {
		super(materialId, true);
		this.cs2200 = cs2200;
		this.ri = ri;
		this.gFact = gFact;
	}


	/**
	 * Gives zero to three strings in the fixed order cs2200, ri, g, and skips NaN values. For
	 * example, with cs2200 = 5.2 and the other two NaN, the result is the single string
	 * σ(2200)=5.2.
	 */
	public String[] getChartStrings() {
		// strings will contain the final result.
		List strings;

		strings = new ArrayList();
		// Only the available values are added, cs2200 first.
		if (!Double.isNaN(cs2200))
			strings.add("\u03c3(2200)="+Double.toString(cs2200));
		if (!Double.isNaN(ri))
			strings.add("ri="+Double.toString(ri));
		if (!Double.isNaN(gFact))
			strings.add("g="+Double.toString(gFact));

		return (String[])(strings.toArray(new String[0]));
	}

	
	public double getCs2200() {
		return this.cs2200;
	}

	
	public double getRi() {
		return this.ri;
	}

	
	public double getGFact() {
		return this.gFact;
	}

}
