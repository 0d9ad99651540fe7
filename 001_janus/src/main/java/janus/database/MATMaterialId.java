/*
 * Wraps a MAT material code as a MaterialId that is ordered, hashed and printed solely by that
 * integer; getType and getClassOrder both return 6.
 */
package janus.database;

/**
 * This class is used to wrap and encapsulate a MAT material code.
 */
public class MATMaterialId extends MaterialId {
	public static final long serialVersionUID = 5350643909130537284L;
	
	private final int mat;

	public MATMaterialId(int mat) {
		this.mat = mat;
	}

	public int getMAT() {
		return mat;
	}
	
	public int getType() {
		return 6;
	}

	protected int getClassOrder() {
		return 6;
	}

	/**
	 * Explicit comparisons rather than subtraction avoid int overflow when the two codes have
	 * opposite signs and large magnitudes.
	 */
	protected int compareToSameClass(MaterialId id) {
		MATMaterialId other = (MATMaterialId)id;
		if(mat < other.mat)
			return -1;
		if(mat > other.mat)
			return +1;
		return 0;
	}

	public int hashCode() {
		return mat;
	}

	/**
	 * The long form has a space, as in MAT 125, while the other renderings give MAT125.
	 */
	public String getLongName() {
		return new StringBuffer().append("MAT ").append(mat).toString();
	}

	public String toShortString() {
		return new StringBuffer().append("MAT").append(mat).toString();
	}

	public String toString() {
		return new StringBuffer().append("MAT").append(mat).toString();
	}

	public String code() {
		return new StringBuffer().append("MAT").append(mat).toString();
	}
}
