/*
 * Holds one resolved resonance range in R-matrix limited format. The constructor decodes a flat
 * list of 12 values per particle pair into RMatrixParticlePair objects, taking each spin from an
 * absolute value and each parity from a sign or from an explicit parity field. Spin groups arrive
 * already built and are stored as given. The inner iterator walks spin groups and their resonances
 * in order, yielding those whose energy lies in the requested range. getTableHeaders and
 * getInfoHTML render pairs, channels and widths as table headers and HTML.
 */
package janus.format.endf.data.resonances;

import janus.database.endf.ReactionId;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.util.ArrayList;
import java.util.List;

/**
 * <h2>R-Matrix Limited Format resonance data</h2>
 */
public class RMatrixLimitedFormatResonanceData extends ResolvedRangeResonancesData implements InfoProducer {
	public static final long serialVersionUID = 5350643909130537284L;
	/**
	 * Selects γ or Γ in the table headers and the widths phrase in the HTML summary.
	 */
	private final boolean reducedWidths;
	public static final int KRM_SINGLE_LEVEL_BREIT_WIGNER = 1; // 1 -> Single-level Breit-Wigner
	public static final int KRM_MULTILEVEL_BREIT_WIGNER = 2; // 2 -> Multilevel Breit-Wigner
	public static final int KRM_REICH_MOORE = 3; // 3 -> Reich-Moore
	public static final int KRM_FULL_RMATRIX = 4; // 4 -> Full R-matrix
	/**
	 * Any integer is accepted. Only KRM_REICH_MOORE makes the iterator produce resonance objects,
	 * and an unknown code is shown as "KRM=n".
	 */
	private final int formulae;
	private boolean relativisticKinematics;
	private final RMatrixParticlePair[] particlePairs;
	private final RMatrixSpinGroup[] spinGroups;

	/**
	 *
	 * @param reducedWidths true if reduced-width amplitudes are given, false if channel widths are given
	 * @param formulae KRM formula ({@link #KRM_SINGLE_LEVEL_BREIT_WIGNER} for example)
	 * @param relativisticKinematics true for relativistic kinematics, false for non-relativistic kinematics
	 * @param listParticlePairDescrs list of particle pairs
	 * @param spinGroups Spin groups
	 */
	public RMatrixLimitedFormatResonanceData(BigDecimal EL, BigDecimal EH, boolean reducedWidths, int formulae, boolean relativisticKinematics, ENDF_LIST listParticlePairDescrs, RMatrixSpinGroup[] spinGroups, int isotopeA) throws ENDF_Exception {
		super(EL, EH);

		this.reducedWidths = reducedWidths;
		this.formulae = formulae;
		this.relativisticKinematics = relativisticKinematics;

		// list of particle pairs : 12 values per pair
		int NPP = listParticlePairDescrs.getL1();
		// NPP comes from L1 and both lengths must match it. For example, NPP=2 requires N1=24 and
		// N2=4, otherwise an ENDF_Exception is thrown before any pair is built.
		if(listParticlePairDescrs.getN1() != 12 * NPP) throw new ENDF_Exception("Bad formatted R-Matrix Limited Format, particle-pair list length (N1) should be 12*NPP", "N1=" + listParticlePairDescrs.getN1() + " NPP=" + NPP);
		if(listParticlePairDescrs.getN2() != 2 * NPP) throw new ENDF_Exception("Bad formatted R-Matrix Limited Format, particle-pair list N2 should be 2*NPP", "N2=" + listParticlePairDescrs.getN2() + " NPP=" + NPP);
		// Value k of pair i sits at index 12*i+k, so pair 1's MT is at index 21.
		BigDecimal[] ppData = listParticlePairDescrs.getDataBD();
		particlePairs = new RMatrixParticlePair[NPP];
		for(int i = 0; i < NPP; i++) {
			// set local field
			BigDecimal ma = ppData[12 * i + 0]; // mass of particle a
			BigDecimal mb = ppData[12 * i + 1]; // mass of particle b
			// The integer fields must be exact integers. An ArithmeticException from intValueExact
			// is not caught here and leaves the constructor unchecked.
			int za = ppData[12 * i + 2].intValueExact(); // charge of particle a
			int zb = ppData[12 * i + 3].intValueExact(); // charge of particle b
			BigDecimal ia = ppData[12 * i + 4]; // spin of particle a (can be negative value)
			BigDecimal ib = ppData[12 * i + 5]; // spin of particle b (can be negative value)
			BigDecimal QValue = ppData[12 * i + 6]; // the Q value for this reaction
			int pnt = ppData[12 * i + 7].intValueExact(); // penetrability flag
			int shf = ppData[12 * i + 8].intValueExact(); // 1 for calculate shift factor else 0
			int mt = ppData[12 * i + 9].intValueExact(); // MT of the reaction
			BigDecimal pa = ppData[12 * i + 10]; // parity of particle a
			BigDecimal pb = ppData[12 * i + 11]; // parity of particle b

			// spins and parities
			Spin spinA = Spin.parse(ia.abs()); // parity given by the sign of ia, or by pa when ia is zero
			Parity parityA;
			if(ia.signum() > 0) { // positive value
				parityA = Parity.PLUS;
			}
			else if(ia.signum() < 0) { // negative value
				parityA = Parity.MINUS;
			}
			else { // zero value : parity read from pa
				parityA = Parity.parse(pa);
			}

			Spin spinB;
			Parity parityB;
			// When pair A has zero charge and zero mass, B's spin and parity stay null.
			// getInfoHTML checks isPhotonA so it never prints them.
			if(za == 0 && ma.signum() == 0) {
				spinB = null;
				parityB = null;
			}
			else {
				spinB = Spin.parse(ib.abs());
				if(ib.signum() > 0) { // positive value
					parityB = Parity.PLUS;
				}
				else if(ib.signum() < 0) { // negative value
					parityB = Parity.MINUS;
				}
				else { // zero value : parity read from pb
					parityB = Parity.parse(pb);
				}
			}

			particlePairs[i] = new RMatrixParticlePair(za, zb, ma, mb, spinA, spinB, parityA, parityB, QValue, pnt, shf, mt);
		}

		// spin groups
		this.spinGroups = spinGroups;
	}

	public RMatrixParticlePair[] getParticlePairs() {
		return particlePairs;
	}

	public String getFormalismName() {
		return "R-Matrix Limited Format";
	}

	/**
	 * iSpinGroup and iRes persist between calls, so each findNextResonance resumes right after the
	 * last resonance handed out.
	 */
	private class RMatrixLimitedIterator extends ResolvedRangeResonancesData.ResonancesIterator {
		private int iSpinGroup = 0;
		private int iRes = 0;

		public RMatrixLimitedIterator(DoubleRange range) {
			super(range);
		}

		protected Resonance findNextResonance() {
			while(iSpinGroup < spinGroups.length) {
				// at this point, iSpinGroup and iRes are pointing on the next resonance to be analyzed
				RMatrixSpinGroup sg = spinGroups[iSpinGroup];
				RMatrixResonance[] res = sg.getResonances();

				// locate next resonance inside the eRange interval
				while(iRes < res.length && !eRange.isInRange(res[iRes].getEr().doubleValue())) {
					iRes++;
				}

				if(iRes < res.length) {
					Resonance r;

					// For any KRM other than Reich-Moore, the resonance is still consumed but null
					// is returned for it.
					switch(formulae) {
						case RMatrixLimitedFormatResonanceData.KRM_REICH_MOORE:
							r = new RMatrixResonanceReichMoore(particlePairs, sg, res[iRes]);
							break;
						default:
							// other KRM formulae are not handled
							r = null;
					} // switch on KRM

					// Advancing before returning makes the next call start at the following
					// resonance, not the same one.
					iRes++;

					return r;
				}

				// When a group is exhausted, the resonance index restarts at 0 for the next group.
				iRes = 0;
				iSpinGroup++;
			}

			// Null is returned once every spin group has been consumed.
			return null;
		}
	}

	protected ResolvedRangeResonancesData.ResonancesIterator getResonancesIterator(DoubleRange eRange) {
		return new RMatrixLimitedIterator(eRange);
	}

	/**
	 * Four fixed columns, then one width column per particle pair in array order, then σ(T). For
	 * example, pairs with MT 2, 102 and 51 and channel widths give Er, I, ℓ, J, Γn, Γγ, Γ(mt51),
	 * σ(T).
	 */
	protected String[] getTableHeaders() {
		List headers = new ArrayList();

		headers.add("Er"); // column 0
		headers.add("I"); // column 1
		headers.add("ℓ"); // column 2
		headers.add("J"); // column 3

		for(int iPP = 0; iPP < particlePairs.length; iPP++) {
			// particle-pair subscript
			String ppSubscript;
			switch(particlePairs[iPP].getMT()) {
				case 2:
					ppSubscript = "n";
					break;
				case 18:
					ppSubscript = "f";
					break;
				case 102:
					ppSubscript = "γ";
					break;
				default:
					ppSubscript = "(mt" + particlePairs[iPP].getMT() + ")";
			}

			if(reducedWidths) {
				headers.add("γ" + ppSubscript);
			}
			else {
				headers.add("Γ" + ppSubscript);
			}
		}

		headers.add("σ(T)");

		return (String[]) headers.toArray(new String[0]);
	}

	/**
	 * Output order is title, a summary line, the particle-pair table, then a channel table and a
	 * resonance table for each spin group.
	 */
	public Info getInfoHTML() throws InfoException {
		String css = InfoHTML.loadCSSResource(this.getClass(), "resonances.css");
		InfoHTML info = new InfoHTML("Resonances", css);

		// main title : E and formulae
		infoTitle(info, true);

		info.add("<p>");
		StringBuffer sbGeneral = new StringBuffer();
		switch(formulae) {
			case KRM_SINGLE_LEVEL_BREIT_WIGNER:
				sbGeneral.append("single-level Breit-Wigner");
				break;
			case KRM_MULTILEVEL_BREIT_WIGNER:
				sbGeneral.append("multilevel Breit-Wigner");
				break;
			case KRM_REICH_MOORE:
				sbGeneral.append("Reich-Moore");
				break;
			case KRM_FULL_RMATRIX:
				sbGeneral.append("full R-matrix");
				break;
			default:
				sbGeneral.append("KRM=" + formulae);
				break;
		}
		if(relativisticKinematics) {
			sbGeneral.append(", relativistic kinematics");
		}
		else {
			sbGeneral.append(", non-relativistic kinematics");
		}
		if(reducedWidths) {
			sbGeneral.append(", reduced-width amplitudes given");
		}
		else {
			sbGeneral.append(", channel widths given");
		}
		sbGeneral.append("</p>");
		info.add(sbGeneral.toString());

		info.add("</p>");

		// particle-pairs information
		info.addHeader("Particle-pairs", 2);
		info.beginTable();
		info.beginTableRow();
		info.addTableCellHTML("MT");
		info.addTableCellHTML("Z<sub>A</sub>");
		info.addTableCellHTML("Z<sub>B</sub>");
		info.addTableCellHTML("M<sub>A</sub>");
		info.addTableCellHTML("M<sub>B</sub>");
		info.addTableCellHTML("Jπ<sub>A</sub>");
		info.addTableCellHTML("Jπ<sub>B</sub>");
		info.addTableCellHTML("Q-Value");
		info.addTableCellHTML("Calculate<br>penetrability");
		info.addTableCellHTML("Calculate<br>shift factor");
		info.endTableRow();
		for(int i = 0; i < particlePairs.length; i++) {
			RMatrixParticlePair pp = particlePairs[i];
			boolean isPhotonA = pp.isPhotonA();

			info.beginTableRow();
			info.addTableCell(new ReactionId(pp.getMT()).toShortString());
			info.addTableCell(Integer.toString(pp.getChargeA()));
			info.addTableCell(Integer.toString(pp.getChargeB()));
			info.addTableCell(pp.getMassA().toString());
			info.addTableCell(pp.getMassB().toString());
			info.addTableCell(pp.getSpinA().toString() + pp.getParityA().toString());
			// For a pair whose particle A has zero charge and mass, B's spin and parity are null,
			// so a blank cell is written instead.
			info.addTableCellHTML(isPhotonA ? "&nbsp;" : pp.getSpinB().toString() + pp.getParityB().toString());
			info.addTableCell(pp.getQValue().toString());
			switch(pp.getFlagPNT()) {
				case RMatrixParticlePair.PNT_CALCULATE:
					info.addTableCell("Yes");
					break;
				case RMatrixParticlePair.PNT_BY_MT:
					// PNT_BY_MT leaves the choice to the reaction: MT 102 or 19 is shown as not
					// calculated, and any other MT as calculated.
					if(pp.getMT() == 102 || pp.getMT() == 19) {
						info.addTableCell("No (by MT)");
					}
					else {
						info.addTableCell("Yes (by MT)");
					}
					break;
				case RMatrixParticlePair.PNT_DO_NOT_CALCULATE:
					info.addTableCell("No");
					break;
				default:
					info.addTableCell("PNT=" + pp.getFlagPNT());
					break;
			}
			switch(pp.getFlagSHF()) {
				case RMatrixParticlePair.SHF_CALCULATE:
					info.addTableCell("Yes");
					break;
				case RMatrixParticlePair.SHF_DO_NOT_CALCULATE:
					info.addTableCell("No");
					break;
				default:
					info.addTableCell("SHF=" + pp.getFlagSHF());
					break;
			}

			info.endTableRow();
		}
		info.endTable();

		// spin groups
		for(int iSpinGroup = 0; iSpinGroup < spinGroups.length; iSpinGroup++) {
			RMatrixSpinGroup sg = spinGroups[iSpinGroup];

			info.addHeaderHTML("J&pi;: " + sg.getSpin().toString() + sg.getParity().toString(), 2);

			// channel information
			info.addHeaderHTML("Channels", 3);
			info.beginTable();
			info.beginTableRow();
			info.addTableCellHTML("index");
			info.addTableCellHTML("Particle-pair");
			info.addTableCellHTML("L<br><small>(orbital angular momentum)</small>");
			info.addTableCellHTML("Channel<br>spin");
			info.addTableCellHTML("Boundary<br>condition");
			info.addTableCellHTML("Effective channel radius<br><small>(in 10<sup>-12</sup>m)</small>");
			info.addTableCellHTML("True channel radius<br><small>(in 10<sup>-12</sup>m)</small>");
			info.endTableRow();
			for(int iChannel = 0; iChannel < sg.getChannels().length; iChannel++) {
				RMatrixChannel c = sg.getChannels()[iChannel];
				info.beginTableRow();
				info.addTableCellHTML(Integer.toString(iChannel + 1)); // don't confuse user with index 0
				info.addTableCellHTML("#" + c.getParticlePairIndex());
				info.addTableCellHTML(Integer.toString(c.getL()));
				info.addTableCellHTML(c.getChannelSpin().toString());
				info.addTableCellHTML(c.getBoundaryCondition().toString());
				info.addTableCellHTML(c.getEffectiveChannelRadius().toString());
				info.addTableCellHTML(c.getTrueChannelRadius().toString());
				info.endTableRow();
			}
			info.endTable();

			// resonance information
			info.addHeaderHTML("Resonances", 3);
			info.beginTable();
			info.beginTableRow();
			info.addTableCellHTML("Resonance energy");
			for(int iChannel = 0; iChannel < sg.getChannels().length; iChannel++) {
				info.addTableCellHTML("Channel #" + (iChannel + 1) + " width");
			}
			info.endTableRow();
			for(int iRes = 0; iRes < sg.getResonances().length; iRes++) {
				RMatrixResonance r = sg.getResonances()[iRes];
				info.beginTableRow("res");
				info.addTableCellHTML(infoEnergy(r.getEr()));
				for(int iChannel = 0; iChannel < sg.getChannels().length; iChannel++) {
					// Widths are indexed by channel, so each resonance's GAM needs at least as
					// many entries as the group has channels. A zero width is shown as a blank
					// cell.
					BigDecimal gam = r.getGAM()[iChannel];
					if(gam.signum() == 0) {
						info.addTableCellHTML("&nbsp;");
					}
					else {
						info.addTableCellHTML(gam.toString());
					}
				}
				info.endTableRow();
			}
			info.endTable();
		}

		info.add("<p>&nbsp;</p>");

		return info;
	}
}
