/*
 * Holds one parsed BOXER table as its header plus a flat array of values. The header's type and NG
 * decide how many values are read and whether getMatrix applies. The array is stored and returned
 * as it is, not copied.
 */
package janus.format.boxer.data;

import java.io.Serializable;

/**
 * A table of a BOXER file: its header and its values, a vector (group bounds, cross sections,
 * relative standard deviations) or a matrix of NG x NG values.
 */
public class BOXER_Table implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Type codes as they appear in column 1 of a header line.
	 */
	public static final int TYPE_GROUPS = 1;
	public static final int TYPE_CROSS_SECTIONS = 2;
	public static final int TYPE_REL_STD_DEV = 3;
	public static final int TYPE_REL_COVARIANCES = 4;
	public static final int TYPE_CORRELATIONS = 5;

	/**
	 * The header line of a table.
	 */
	public static class Header implements Serializable {
		public static final long serialVersionUID = 5350643909130537284L;

		private final int type;
		private final String libraryId;
		private final String description;
		private final int MAT;
		private final int MT;
		private final int MAT1;
		private final int MT1;
		private final int NG;

		public Header(int type, String libraryId, String description, int MAT, int MT, int MAT1, int MT1, int NG) {
			this.type = type;
			this.libraryId = libraryId;
			this.description = description;
			this.MAT = MAT;
			this.MT = MT;
			this.MAT1 = MAT1;
			this.MT1 = MT1;
			this.NG = NG;
		}

		public int getType() {
			return type;
		}

		public String getLibraryId() {
			return libraryId;
		}

		public String getDescription() {
			return description;
		}

		public int getMAT() {
			return MAT;
		}

		public int getMT() {
			return MT;
		}

		public int getMAT1() {
			return MAT1;
		}

		public int getMT1() {
			return MT1;
		}

		public int getNG() {
			return NG;
		}

		/**
		 * Number of values of the table: NG+1 bounds, NG values or NG x NG values.
		 */
		public int getNbValues() {
			// Example with NG = 30: 31 bounds for type 1, 900 values for types 4 and 5, and 30 for
			// any other type, unknown ones included.
			switch (type) {
			case TYPE_GROUPS:
				return NG + 1;
			case TYPE_REL_COVARIANCES:
			case TYPE_CORRELATIONS:
				return NG * NG;
			default:
				return NG;
			}
		}
	}

	private final Header header;
	private final double[] values;

	/**
	 * @param values the values, row after row for a matrix
	 */
	public BOXER_Table(Header header, double[] values) {
		this.header = header;
		this.values = values;
	}

	public Header getHeader() {
		return header;
	}

	/**
	 * The backing array itself, so changes made by the caller show in the table.
	 */
	public double[] getVector() {
		return values;
	}

	/**
	 * The matrix as matrix[x][y], the rows y (groups of MAT, MT) following each other in the file,
	 * each one giving the columns x (groups of MAT1, MT1).
	 */
	public double[][] getMatrix() {
		// Example with NG = 2 and values {a, b, c, d}: row y = 0 gives result[0][0] = a and
		// result[1][0] = b, and row y = 1 gives result[0][1] = c and result[1][1] = d. The values
		// must hold NG x NG numbers, or the index goes out of range.
		int NG = header.getNG();
		double[][] result = new double[NG][NG];
		for (int y = 0; y < NG; y++) {
			for (int x = 0; x < NG; x++)
				result[x][y] = values[y * NG + x];
		}
		return result;
	}
}
