/*
 * Base for energy-range resonance data nodes. It holds the range bounds in electronvolts and adds
 * the formalism name to the data pane. It also offers HTML helpers that subclasses call while
 * writing their info pages. The nested Id compares and orders ranges by lower bound, then by upper
 * bound. Subclasses supply the formalism name and the set of energies.
 */
package janus.format.endf.data.resonances;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.DataSetId;
import janus.database.MaterialId;
import janus.gui.module.data.DataPaneText;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Value;
import janus.math.units.ValueFormat;
import janus.view.text.InfoHTML;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class RangeResonancesData extends DataLeaf {

	public static final long serialVersionUID = 5350643909130537284L;
	
	protected static final String RESOURCE_CSS = "resonances.css";
	
	/** Lower bound of the energy range. */
	private BigDecimalValue EL;
	/** Upper bound of the energy range. */
	private BigDecimalValue EH;

	/**
	 * Key for a range node: ranges sort by EL and use EH only on a tie, so a 1–10 eV range comes
	 * before a 2–5 eV one; subclasses supply the text form.
	 */
	public abstract static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;
		protected Value EL;
		protected Value EH;

		public Id(Value EL, Value EH) {
			this.EL = EL;
			this.EH = EH;
		}

		/**
		 * Helper for subclass equality checks: both bounds must compare as equal through
		 * Value.compare, not merely be the same objects.
		 */
		protected boolean equalsImpl(Id oId) {
			if (Value.compare(EL, oId.EL) != 0) return false;
			if (Value.compare(EH, oId.EH) != 0) return false;
			return true;
		}

		@Override
		public abstract String toString();

		@Override
		public int compareTo(Object o) {
			// Anything that is not a range Id falls back to the base ordering.
			if (!(o instanceof Id)) return super.compareTo(o);
			Id oId = (Id)o;
			int rl = EL.compareTo(oId.EL);
			if (rl < 0) return -1;
			if (rl > 0) return 1;
			int rh = EH.compareTo(oId.EH);
			if (rh < 0) return -1;
			if (rh > 0) return 1;
			return 0;
		}
	}

	public RangeResonancesData(DataLeafId id, BigDecimal EL, BigDecimal EH) {
		super(id);
		this.EL = new BigDecimalValue(EL, NuclearUnit.ELECTRONVOLT);
		this.EH = new BigDecimalValue(EH, NuclearUnit.ELECTRONVOLT);
	}

	public abstract Set getEValues();

	public abstract String getFormalismName();

	public BigDecimalValue getRangeEL() {
		return EL;
	}

	public BigDecimalValue getRangeEH() {
		return EH;
	}

	@Override
	public List getDataPaneElements() {
		// Copies the base list before appending, so only the copy gains the formalism row.
		List result = new ArrayList(super.getDataPaneElements());
		result.add(new DataPaneText("Formalism :", getFormalismName()));
		return result;
	}

	/**
	 * Writes a level-1 header of dataset, material, "resolved" or "unresolved" resonances
	 * parameters, a line break, then the formalism name; getRefs() must supply both ids.
	 */
	protected void infoTitle(InfoHTML info, boolean resolved) {
		DataSetId datasetId = getRefs().getDatasetId();
		MaterialId matId = getRefs().getMaterialId();
		StringBuffer sb = new StringBuffer();
		sb.append(datasetId.toShortString());
		sb.append(" ");
		sb.append(matId.toShortString());
		sb.append(" ");
		sb.append(resolved ? "resolved" : "unresolved");
		sb.append(" resonances parameters");
		sb.append("<br>");
		sb.append(getFormalismName());
		info.addHeaderHTML(sb.toString(), 1);
	}
	
	protected void infoSpinILine(InfoHTML info, Spin I) {
		info.add("Spin I = "+I.toString()+"<br/>");
	}
	
	protected void infoScatteringRadiusLine(InfoHTML info, BigDecimal AP) {
		// AP is printed without trailing zeros, so 0.6000 shows as 0.6.
		info.add("Scattering radius = "+AP.stripTrailingZeros().toString()+" &times; 10<sup>-12</sup>cm<br/>");
	}
	
	/**
	 * E.g. two sets with ℓ 0 and 1 give "2 ℓ-values : 0, 1", while a single set gives "1 ℓ-value :
	 * 0"; no line break is appended.
	 */
	protected void infoLValuesLine(InfoHTML info, LValueSet[] lValueSets) {
		int nbLValues = lValueSets.length;
		StringBuffer sbLValues = new StringBuffer();
		sbLValues.append(nbLValues).append(" ℓ-value");
		if (nbLValues > 1)
			sbLValues.append("s");
		sbLValues.append(" : ");
		for (int i=0; i<lValueSets.length; i++) {
			if (i > 0)
				sbLValues.append(", ");
			sbLValues.append(lValueSets[i].getLValue());
		}
		info.add(sbLValues.toString());
	}
	
	protected String infoEnergy(BigDecimal energy) {
		BigDecimalValue v = new BigDecimalValue(energy, NuclearUnit.ELECTRONVOLT);
		// The unit is whatever ValueFormat judges best for the size of the energy, with trailing
		// zeros removed.
		return ValueFormat.formatBestUnitStripTrailingZeroes(v);
	}

}
