/*
 * Immutable pair (MAT, MT) labelling one axis of a BOXER matrix; its text form is the same as
 * getShortString.
 */
package janus.format.boxer.data;

import java.io.Serializable;

/**
 * What an axis of a BOXER matrix shows: the reaction MT of the material MAT.
 */
public class BOXER_MatrixAxis implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	private final int MAT;
	private final int MT;

	/**
	 * No range check: any integers are kept as given.
	 */
	public BOXER_MatrixAxis(int MAT, int MT) {
		this.MAT = MAT;
		this.MT = MT;
	}

	public int getMAT() {
		return MAT;
	}

	public int getMT() {
		return MT;
	}

	/**
	 * For example "MAT9228 MT102".
	 */
	public String getShortString() {
		return "MAT" + MAT + " MT" + MT;
	}

	public String toString() {
		return getShortString();
	}
}
