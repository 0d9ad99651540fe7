/*
 * Converts one parsed NUBASE line into a chart state. It keeps numeric values (half-life in
 * seconds, mass excess, spin, parity, a main decay type code and the archival year) next to the
 * raw NUBASE strings. The constructor reads everything up front. getChartStrings builds the
 * display lines from the raw strings and the decay modes on first use. It caches them in a
 * transient field, so they are rebuilt after deserialization.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.format.nubase.data.NubaseDecayMode;
import janus.format.nubase.data.NubaseDecayModes;
import janus.format.nubase.data.NubaseLine;

import java.util.ArrayList;
import java.util.List;

public class NubaseMiniMaterialState extends MiniMaterialState {

	public static final long serialVersionUID = 5350643909130537284L;

	/** Last year whom this material has been archived into ENSDF. */
	private int ensdfArchivalYear;

	/** Half-life of this material. */
	private Double halfLife;

	/** Main decay type. */
	private int mainDecayType;

	/** Mass excess of this material. */
	private Double massExcess;

	/** Parity of this material. */
	private int parity;

	/** Spin of this material. */
	private Double spin;

	/** Decay modes. */
	private NubaseDecayModes nubaseDecayModes;

	/** Cached chart strings. */
	private transient String[] chartStrings;

	/** Half life value. */
	private String strHalfLife;

	/** Half life unit. */
	private String strHalfLifeUnit;

	/** Half life uncertainty. */
	private String strHalfLifeUncertainty;

	/** Mass excess. */
	private String strMassExcess;

	/** Mass excess uncertainty. */
	private String strMassExcessUncertainty;

	/** Excitation energy. */
	private String strExcitationEnergy;

	/** Excitation energy uncertainty. */
	private String strExcitationEnergyUncertainty;

	/** Spin and parity. */
	private String strSpinParity;

	/**
	 * Constructor of this class.
	 *
	 */
	public NubaseMiniMaterialState(ChartableMaterialId identifiantMateriau,
			NubaseLine nubaseLine) {
		super(identifiantMateriau, true);

		double nubaseMassExcess = nubaseLine.getMassExcess().getValue();
		// A NaN from the parser becomes null, so callers of the Double getters test for null
		// rather than NaN.
		this.massExcess = Double.isNaN(nubaseMassExcess) ? null : new Double(
				nubaseMassExcess);
		if (nubaseLine.getHalfLife().isStable()) {
			// Positive infinity makes a stable nuclide compare above every finite half-life.
			this.halfLife = new Double(Double.POSITIVE_INFINITY);
		} else {
			double nubaseHalfLifeValue = nubaseLine.getHalfLife().getValue();
			double nubaseHalfLifeUnit = nubaseLine.getHalfLifeUnit()
					.getSecondsValue();
			// Multiplies the value by the unit's length in seconds. For example, 2.5 with a unit
			// worth 60 seconds gives 150.0; a NaN on either side leads to null.
			double nubaseHalfLife = nubaseHalfLifeValue * nubaseHalfLifeUnit;
			this.halfLife = Double.isNaN(nubaseHalfLife) ? null : new Double(
					nubaseHalfLife);
		}
		this.parity = nubaseLine.getSpinParity().getParity();
		double nubaseSpin = nubaseLine.getSpinParity().getSpinDouble();
		this.spin = Double.isNaN(nubaseSpin) ? null : new Double(nubaseSpin);
		this.nubaseDecayModes = nubaseLine.getDecayModes();
		// Decay types: 20 stable, 4 alpha, 2 EC/beta+, 1 beta-, 7 proton,
		// 5 neutron, 3 isomeric transition, 6 spontaneous fission, 10 undefined.
		if (nubaseLine.getHalfLife().isStable()) {
			// Stability is checked first, so a stable line gets 20 whatever decay modes it lists.
			mainDecayType = 20;
		} else {
			NubaseDecayMode nubaseDecayMode = nubaseLine.getDecayModes()
					.getMainDecayMode();
			if (nubaseDecayMode != null) {
				String nubaseDecayCode = nubaseDecayMode.getNubaseDecayCodeStr();
				// Codes are matched by prefix in this order, so the first matching prefix decides
				// the type. A code with no listed prefix, or a line with no main decay mode, gets
				// 10.
				if (nubaseDecayCode.startsWith("A"))
					mainDecayType = 4;
				else if (nubaseDecayCode.startsWith("EC"))
					mainDecayType = 2;
				else if (nubaseDecayCode.startsWith("B+"))
					mainDecayType = 2;
				else if (nubaseDecayCode.startsWith("e+"))
					mainDecayType = 2;
				else if (nubaseDecayCode.startsWith("2B+"))
					mainDecayType = 2;
				else if (nubaseDecayCode.startsWith("B-"))
					mainDecayType = 1;
				else if (nubaseDecayCode.startsWith("2B-"))
					mainDecayType = 1;
				else if (nubaseDecayCode.startsWith("p"))
					mainDecayType = 7;
				else if (nubaseDecayCode.startsWith("2p"))
					mainDecayType = 7;
				else if (nubaseDecayCode.startsWith("3p"))
					mainDecayType = 7;
				else if (nubaseDecayCode.startsWith("4p"))
					mainDecayType = 7;
				else if (nubaseDecayCode.startsWith("n"))
					mainDecayType = 5;
				else if (nubaseDecayCode.startsWith("2n"))
					mainDecayType = 5;
				else if (nubaseDecayCode.startsWith("3n"))
					mainDecayType = 5;
				else if (nubaseDecayCode.startsWith("4n"))
					mainDecayType = 5;
				else if (nubaseDecayCode.startsWith("4n"))
					mainDecayType = 5;
				else if (nubaseDecayCode.startsWith("IT"))
					mainDecayType = 3;
				else if (nubaseDecayCode.startsWith("SF"))
					mainDecayType = 6;
				else
					mainDecayType = 10;
			} else {
				mainDecayType = 10;
			}
		}
		// -1 marks a line that has no ENSDF archival year.
		this.ensdfArchivalYear = nubaseLine.getENSDFArchivalYear().isEmpty() ? -1
				: nubaseLine.getENSDFArchivalYear().getYear();

		// The chart text is built from these raw strings rather than from the converted numbers
		// above.
		this.strHalfLife = nubaseLine.getHalfLife().getNubaseString();
		this.strHalfLifeUnit = nubaseLine.getHalfLifeUnit().getNubaseString();
		this.strHalfLifeUncertainty = nubaseLine.getHalfLifeUncertainty()
				.getNubaseString();
		this.strMassExcess = nubaseLine.getMassExcess().getNubaseString();
		this.strMassExcessUncertainty = nubaseLine.getMassExcessUncertainty()
				.getNubaseString();
		this.strExcitationEnergy = nubaseLine.getExcitationEnergy()
				.getNubaseString();
		this.strExcitationEnergyUncertainty = nubaseLine
				.getExcitationEnergyUncertainty().getNubaseString();
		this.strSpinParity = nubaseLine.getSpinParity().getNubaseString();
	}

	public int getEnsdfArchivalYear() {
		return this.ensdfArchivalYear;
	}

	public Double getHalfLife() {
		return this.halfLife;
	}

	public int getMainDecayType() {
		return this.mainDecayType;
	}

	public Double getMassExcess() {
		return this.massExcess;
	}

	public int getParity() {
		return this.parity;
	}

	public Double getSpin() {
		return this.spin;
	}

	public String[] getChartStrings() {
		// The null check computes the lines once per instance; because the field is transient,
		// they are recomputed after deserialization.
		if (this.chartStrings == null) {
			List listeString = new ArrayList();

			// StringBuffer holding half-life and spin data.
			StringBuffer sbHalfLifeSpin;

			sbHalfLifeSpin = new StringBuffer();

			// Builds line one from the half-life. stbl gives Stable plus any uncertainty, a p-unst
			// value is shown as is, and otherwise the value and unit are joined with u turned into
			// μ, so 12.3 and us give 12.3 μs.
			if (this.strHalfLife.length() > 0) {
				if (this.strHalfLife.equalsIgnoreCase("stbl")) {
					sbHalfLifeSpin.append("Stable");
					if (this.strHalfLifeUncertainty.length() > 0) {
						sbHalfLifeSpin.append(" ");
						sbHalfLifeSpin.append(this.strHalfLifeUncertainty);
					}
				} else if (this.strHalfLife.startsWith("p-unst")) {
					sbHalfLifeSpin.append(this.strHalfLife);
				} else {
					sbHalfLifeSpin.append(this.strHalfLife);
					sbHalfLifeSpin.append(" ");
					sbHalfLifeSpin
							.append(this.strHalfLifeUnit.replace('u', '\u03bc'));
				}
			}
			// Spin and parity follow the half-life, separated by a space only when something
			// precedes them.
			if (this.strSpinParity.length() > 0) {
				if (sbHalfLifeSpin.length() > 0)
					sbHalfLifeSpin.append(" ");

				sbHalfLifeSpin.append(this.strSpinParity);
			}

			// Line one is always added, even when empty, so the energy line stays at index 1.
			listeString.add(sbHalfLifeSpin.toString());

			StringBuffer sb2 = new StringBuffer();
			// Excitation energy takes priority over mass excess, and non-exist is shown without
			// the Eex= label.
			if (this.strExcitationEnergy.length() > 0) {
				if (!this.strExcitationEnergy.equals("non-exist"))
					sb2.append("Eex=");
				sb2.append(this.strExcitationEnergy);
				// The uncertainty is added only while the line stays under 15 characters. Eex=120
				// has length 7, so a 3-character uncertainty reaches 13 and fits, while a
				// 5-character one would reach 15 and is dropped.
				if ((this.strExcitationEnergyUncertainty != null)
						&& (sb2.length() + 3 + this.strExcitationEnergyUncertainty
								.length()) < 15) {
					sb2.append(" (");
					sb2.append(this.strExcitationEnergyUncertainty);
					sb2.append(")");
				}
			} else if (this.strMassExcess.length() > 0) {
				sb2.append("\u0394=");
				sb2.append(this.strMassExcess);
				// Unlike the excitation-energy branch, the mass-excess uncertainty has no length
				// limit.
				if (this.strMassExcessUncertainty != null) {
					sb2.append(" (");
					sb2.append(this.strMassExcessUncertainty);
					sb2.append(")");
				}
			}

			listeString.add(sb2.toString());

			// Each decay mode follows as its own line, from index 2 on, in the order getModes
			// returns them.
			NubaseDecayMode[] nubaseDecayModeTable = this.nubaseDecayModes
					.getModes();
			for (int i = 0; i < nubaseDecayModeTable.length; i++)
				listeString.add(nubaseDecayModeTable[i].toUnicodeShortString());

			this.chartStrings = (String[]) listeString.toArray(new String[0]);
		}
		return this.chartStrings;
	}
}
