/*
 * One column of values under a heading and an EXFOR unit code. getValue hides the difference
 * between a COMMON column, which stores one value for every row, and a DATA column, which stores
 * one value per row.
 */
package janus.format.exfor.data;

import janus.math.units.AbstractValue;

import java.io.Serializable;

/**
 * A column of a COMMON or DATA section: its heading, its unit code (dictionary 25) and its
 * values, null where the field is blank. A COMMON column has one value, which holds for every row.
 */
public class EXFOR_DataColumn implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private EXFOR_DataHeading heading;
	private String unit;
	private AbstractValue[] values;
	private boolean common;

	public EXFOR_DataColumn(EXFOR_DataHeading heading, String unit, AbstractValue[] values, boolean common) {
		this.heading = heading;
		this.unit = unit;
		this.values = values;
		this.common = common;
	}

	public EXFOR_DataHeading getHeading() {
		return heading;
	}

	/**
	 * The EXFOR unit code, for example "MEV" or "MB/SR"; see EXFOR_Units for its unit.
	 */
	public String getUnit() {
		return unit;
	}

	public boolean isCommon() {
		return common;
	}

	public int getNbValues() {
		return values.length;
	}

	/**
	 * The value of the row, null if blank; a COMMON column gives its value for every row.
	 */
	public AbstractValue getValue(int row) {
		// For a DATA column, row must lie in 0 to getNbValues()-1. A COMMON column ignores row, so
		// getValue(17) on a one-value column returns that value instead of failing.
		return values[common ? 0 : row];
	}

	public String toString() {
		return heading + " (" + unit + ")";
	}
}
