/*
 * Stores one reaction's GENDF section as read, without interpretation: the CONT record plus, for
 * each LIST record, its N2 value and data array. The constructor takes the temperature, NG2 and
 * IG2L0 from the first list and logs a warning for later lists whose headers disagree. The shared
 * fields therefore reflect the first list only. getIGs and getAs share indices, in input order.
 */
package janus.format.gendf.data;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.endf.ReactionId;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class GENDF_RawSection extends DataLeaf {
	private static final Logger logger = Logger.getLogger(GENDF_RawSection.class);
	public static final long serialVersionUID = 5350643909130537284L;

	////////////////////
	// NESTED CLASSES //
	////////////////////

	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		private final ReactionId mt;

		public Id(ReactionId mt) {
			this.mt = mt;
		}

		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id) o;
			if (!mt.equals(oId.mt)) return false;
			return true;
		}

		public String toString() {
			return "RAW " + mt.toString();
		}

		public String code() {
			return "gendf_raw_section_" + mt.code();
		}

		public static DataId decode(String str) {
			// A missing prefix gives null, and so does an IllegalArgumentException from decodeMT
			// on the remainder.
			if (str.startsWith("gendf_raw_section_")) {
				String reacStr = str.substring("gendf_raw_section_".length());
				try {
					ReactionId reacId = ReactionId.decodeMT(reacStr);
					return new Id(reacId);
				} catch (IllegalArgumentException e) {
					return null;
				}
			} else
				return null;
		}
	}

	//////////////
	// ATTRIBUTES //
	//////////////

	private int MT;
	private ENDF_CONT cont;
	private BigDecimal TEMP;
	private int NG2;
	private int IG2L0;
	private int[] IGs;
	private double[][] As;

	//////////////////
	// CONSTRUCTORS //
	//////////////////

	public GENDF_RawSection(int MT, ENDF_CONT cont, ArrayList lists) {
		// lists must be non-empty and hold only ENDF_LIST objects; otherwise get(0) or the casts
		// throw.
		super(new Id(new ReactionId(MT)));
		this.cont = cont;
		ENDF_LIST firstList = (ENDF_LIST) lists.get(0);
		this.TEMP = firstList.getC1();
		this.NG2 = firstList.getL1();
		this.IG2L0 = firstList.getL2();
		int nbLists = lists.size();
		this.IGs = new int[nbLists];
		this.As = new double[nbLists][];
		// The first list is visited too, so its own header is compared with itself.
		for (int i = 0; i < nbLists; i++) {
			ENDF_LIST list = (ENDF_LIST) lists.get(i);
			this.IGs[i] = list.getN2();
			this.As[i] = list.getData();
			// Mismatches are only logged. The list's N2 and data are still stored, and the shared
			// header fields keep the first list's values.
			if (list.getC1() != TEMP) {
				logger.warn("Different TEMP for list #" + i);
			}
			if (list.getL1() != NG2) {
				logger.warn("Different NG2 for list #" + i);
			}
			if (list.getL2() != IG2L0) {
				logger.warn("Different IG2L0 for list #" + i);
			}
		}
	}

	/**
	 * Returns the record passed to the constructor, not a copy.
	 */
	public ENDF_CONT getCONT() {
		return cont;
	}

	public double[][] getAs() {
		return As;
	}

	public int getIG2L0() {
		return IG2L0;
	}

	public int[] getIGs() {
		return IGs;
	}

	public int getNG2() {
		return NG2;
	}

	public BigDecimal getTEMP() {
		return TEMP;
	}
}
