/*
 * Stores the MF4 transformation matrix as a flat array read from a LIST. The constructor checks
 * the array's size against NM; getValue reads an element by row and column, and the data pane
 * shows the matrix row by row. All instances carry the single ID, and Id.equals accepts any Id.
 */
package janus.format.endf.data.angular;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.gui.module.data.DataPaneLabel;
import janus.gui.module.data.DataPaneText;
import janus.math.bd.BigDecimal;

import java.util.ArrayList;
import java.util.List;

/**
 * The transformation matrix of an MF4 section (LVT=1): the (NM+1) x (NM+1) matrix U that turns the
 * Legendre coefficients of the center of mass frame into those of the laboratory frame, with the
 * frame LCT of the distribution. Shown in the data pane.
 */
public class TransformationMatrix extends DataLeaf {
	public static final long serialVersionUID = 5350643909130537284L;

	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		private Id() {
		}

		public boolean equals(Object o) {
			if (o == this)
				return true;
			return o instanceof Id;
		}

		public String toString() {
			return "Transformation matrix";
		}

		public String code() {
			return "transformation_matrix";
		}

		public static DataId decode(String str) {
			return "transformation_matrix".equals(str) ? ID : null;
		}
	}

	public static final Id ID = new Id();

	/** Frame of the distribution: 1 laboratory, 2 center of mass */
	private final int LCT;
	/** Greatest order of the Legendre polynomials */
	private final int NM;
	/** U(1,1), U(1,2)... row after row */
	private final BigDecimal[] U;

	/**
	 * @param list its NK = (NM+1)^2 values, row after row
	 * @throws ENDF_Exception when NK is not (NM+1)^2
	 */
	public TransformationMatrix(int LCT, int NM, ENDF_LIST list) throws ENDF_Exception {
		super(ID);
		this.LCT = LCT;
		this.NM = NM;
		// The array is kept as getDataBD returns it.
		this.U = list.getDataBD();
		// Example: NM=2 needs 9 values, so a list of 8 throws.
		if (U.length != (NM + 1) * (NM + 1))
			throw new ENDF_Exception("MF4 : transformation matrix of NK values expected (NM+1)^2", "NK=" + U.length + " NM=" + NM);
	}

	/**
	 * U(i, j), i and j from 0 to NM.
	 */
	public BigDecimal getValue(int i, int j) {
		// Row-major order: with NM=2, U(1, 2) is at 1*3 + 2 = 5; i and j must stay within 0..NM.
		return U[i * (NM + 1) + j];
	}

	public List getDataPaneElements() {
		List result = new ArrayList(super.getDataPaneElements());
		result.add(new DataPaneText("Frame :", AbstractAngularDistribution.getFrameName(LCT)));
		result.add(new DataPaneText("Order NM :", Integer.toString(NM)));
		StringBuffer sb = new StringBuffer();
		// Rows are separated by line breaks and values by two spaces, with no trailing separator;
		// NM=1 gives "a  b\nc  d".
		for (int i = 0; i <= NM; i++) {
			if (i > 0)
				sb.append('\n');
			for (int j = 0; j <= NM; j++) {
				if (j > 0)
					sb.append("  ");
				sb.append(getValue(i, j).toString());
			}
		}
		result.add(new DataPaneLabel(sb.toString()));
		return result;
	}
}
