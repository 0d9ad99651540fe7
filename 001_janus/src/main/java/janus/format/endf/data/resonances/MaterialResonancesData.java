/*
 * Stores a material's resonance data as child data of a DataNode, in one of two layouts. When more
 * than one isotope is given, each isotope entry becomes a child. When exactly one is given, that
 * isotope's range entries become the children directly. The containsIsotopes flag, fixed in the
 * constructor, tells getIsotopesResonancesDatas which layout to read back. In the single-isotope
 * layout it rebuilds one IsotopeResonancesData from the stored ranges. Id is the shared
 * identifier, whose code() and decode() map it to and from "resonances".
 */
package janus.format.endf.data.resonances;

import janus.data.Data;
import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.math.bd.BigDecimal;

import java.util.Vector;

import org.apache.log4j.Logger;

public class MaterialResonancesData extends DataNode {
	public static final long serialVersionUID = 5350643909130537284L;
	private static final Logger logger = Logger.getLogger(MaterialResonancesData.class);

	public static final Id ID = new Id();
	private MaterialId materialId;
	private boolean containsIsotopes;

	public MaterialResonancesData(MaterialId materialId, IsotopeResonancesData[] isotopesData) {
		super(ID);

		this.materialId = materialId;

		// An empty array only logs an error and adds no children, leaving containsIsotopes false,
		// so a later read with a type-2 material id rebuilds one isotope with no ranges.
		if(isotopesData.length <= 0) logger.error("no isotope data !");
		else if(isotopesData.length > 1) { // more than one isotope
			// Null isotope entries are skipped, so the child count can be lower than the array
			// length.
			for(int i = 0; i < isotopesData.length; i++) if(isotopesData[i] != null) addData(isotopesData[i]);
			containsIsotopes = true;
		}
		else {
			// single isotope : its ranges are stored directly
			RangeResonancesData[] rangesData = isotopesData[0].getRangesResonancesDatas();
			// Element 0 itself must be non-null here, since its method is called directly.
			for(int i = 0; i < rangesData.length; i++) if(rangesData[i] != null) addData(rangesData[i]);
			containsIsotopes = false;
		}
	}

	public IsotopeResonancesData[] getIsotopesResonancesDatas() {
		Data[] datas = getDatas();

		Vector v = new Vector();

		// Both branches collect into v, which is copied into a typed array at the end.
		if(containsIsotopes)
			for(int i = 0; i < datas.length; i++) {
				if(datas[i] instanceof IsotopeResonancesData) v.add(datas[i]);
				else logger.error("getIsotopesResonancesDatas : containsIsotopes flag set but a data is not instance of IsotopeRD : " + datas[i].getClass().toString());
			}
		else {
			// creation d'un Isotope
			if(materialId.getType() == 2) { // isotope material
				IsotopeMaterialId isotopeId = (IsotopeMaterialId) materialId;
				RangeResonancesData[] rangesData = new RangeResonancesData[datas.length];
				// rangesData keeps the same length and indexing as datas, and slot i is filled
				// only when child i is a range.
				for(int i = 0; i < datas.length; i++) if(datas[i] instanceof RangeResonancesData) rangesData[i] = (RangeResonancesData)datas[i];
				else logger.error("getIsotopesResonancesDatas : containsIsotopes flag not set but a data is not instance of RangeRD : " + datas[i].getClass().toString());

				// A new isotope object wrapping the stored ranges is built on every call, so two
				// calls return distinct objects.
				v.add(new IsotopeResonancesData(isotopeId, 0, BigDecimal.ONE, rangesData));
			}
			else {
				logger.error("getIsotopesResonancesDatas : containsIsotopes flag not set but materialId is not instance of IsotopeMaterialId : " + materialId.getClass().toString());
				// Returns an empty array, not null, when the material id does not have type 2.
				return new IsotopeResonancesData[0];
			}
		}

		IsotopeResonancesData[] result = new IsotopeResonancesData[v.size()];
		for(int i = 0; i < v.size(); i++) result[i] = (IsotopeResonancesData) v.get(i);
		return result;
	}

	public MaterialId getMaterialId() {
		return materialId;
	}

	/**
	 * The constructor is private, so ID is the only instance created here, and equals treats any
	 * two Id objects as equal.
	 */
	public static class Id extends DataNodeId {
		public static final long serialVersionUID = 5350643909130537284L;

		private Id() {
		}

		public boolean equals(Object o) {
			if(o == this) return true;
			if(!(o instanceof Id)) return false;
			Id oId = (Id)o;

			return true;
		}

		public String toString() {
			return "Resonances data";
		}

		public String code() {
			return "resonances";
		}

		/**
		 * Inverse of code(): only "resonances" gives back the shared ID, and any other string,
		 * including null, gives null.
		 */
		public static DataId decode(String code) {
			return "resonances".equals(code) ? MaterialResonancesData.ID : null;
		}
	}
}
