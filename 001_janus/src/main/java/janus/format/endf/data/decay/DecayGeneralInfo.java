/*
 * Turns the ENDF decay data of one material into a summary object and renders it as an HTML info
 * page. The main constructor reads two ENDF_LIST records: the first gives half-life and
 * mean-energy pairs, the second gives spin, parity and six-number decay-mode groups. Decay modes
 * are sorted once, at construction, and getInfoHTML then shows them in that order. The short
 * constructor leaves half-life and AWR null and the arrays empty, so the object reports itself
 * stable and the page omits the mass, energy and decay-mode sections.
 */
package janus.format.endf.data.decay;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;
import janus.view.text.Info;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

import org.brametro.tools.TimeToolbox;

public class DecayGeneralInfo extends DataLeaf implements InfoProducer {
    public static final long serialVersionUID = 5350643909130537284L;

    public static class Id extends DataLeafId {
	public static final long serialVersionUID = 5350643909130537284L;
	
	private Id() {
	}
	/**
	 * Any two Id instances compare equal, since the class has no state; the shared ID constant and
	 * the fresh Id built in each constructor are interchangeable.
	 */
	public boolean equals(Object o) {
	    if (o == this)
		return true;
	    if (!(o instanceof Id))
		return false;
	    return true;
	}
	public String toString() {
	    return "Decay general data";
	}
	public String code() {
	    return "decay_info";
	}
	/**
	 * Returns the shared ID only for the exact code string that code() produces, and null for
	 * anything else, including null.
	 */
	public static DataId decode(String str) {
	    return "decay_info".equals(str) ? ID : null;
	}
    }

    public static final Id ID = new Id();

    private static final String RESOURCE_CSS = "decaygeneralinfo.css";

    private MaterialId materialId;
    /**
     * Neutron mass in atomic mass units, used to turn AWR (a mass relative to the neutron) into a
     * mass in u.
     */
    private static final double NEUTRON_TO_C12 = 1.00866491578;
    private BigDecimal AWR;

    // half life, in s
    private BigDecimal halfLife;
    // uncertainty on half life
    private BigDecimal deltaHalfLife;
    private BigDecimal[] meanDecayEnergies;
    private BigDecimal[] deltaMeanDecayEnergies;
    /**
     * Labels are matched to meanDecayEnergies by position, so entry i here names the energy read
     * from pair i of the first list.
     */
    private static String[] meanDecayEnergiesLabels = {
	"average energy of all light particles",
	"average energy of all electromagnetic radiation",
	"average energy of all heavy particles", "average β- energy",
	"average β+ energy", "average Auger-electron energy",
	"average conversion-electron energy", "average gamma-ray energy",
	"average x-ray energy", "average internal Bremsstrahlung energy",
	"average annihilation energy", "average α energy",
	"average recoil energy", "average SF energy",
	"average prompt and/or delayed neutron energy",
	"average proton energy",
	"average neutrino or antineutrino energy" };
    private BigDecimal spin;
    private int parity;
    private DecayMode[] decayModes;

    public DecayGeneralInfo(MaterialId materialId, BigDecimal spin,
	    int parity) {
	super(new Id());
	this.materialId = materialId;
	this.AWR = null;
	this.halfLife = null;
	this.deltaHalfLife = null;
	this.meanDecayEnergies = new BigDecimal[0];
	this.deltaMeanDecayEnergies = new BigDecimal[0];
	this.spin = spin;
	this.parity = parity;
	this.decayModes = new DecayMode[0];
    }

    public DecayGeneralInfo(MaterialId materialId, BigDecimal AWR,
	    ENDF_LIST listHalfLifeMeanEnergies, ENDF_LIST listDecayModes)
	    throws ENDF_Exception {
	super(new Id());
	this.materialId = materialId;
	this.AWR = AWR;
	// C1 and C2 of the first list hold the half-life and its uncertainty.
	this.halfLife = listHalfLifeMeanEnergies.getC1();
	this.deltaHalfLife = listHalfLifeMeanEnergies.getC2();

	// N1 counts the numbers in the list, taken as value/uncertainty pairs; for example N1=6 gives
	// NC=3, with data[0], data[1] as the first energy and its uncertainty, and data[4], data[5] as
	// the third.
	int N1 = listHalfLifeMeanEnergies.getN1();
	if ((N1 % 2) != 0)
	    throw new ENDF_Exception("N1 must be even (2*NC)", "N1=" + N1);

	int NC = N1 / 2;
	this.meanDecayEnergies = new BigDecimal[NC];
	this.deltaMeanDecayEnergies = new BigDecimal[NC];
	BigDecimal[] data = listHalfLifeMeanEnergies.getDataBD();
	for (int i = 0; i < NC; i++) {
	    this.meanDecayEnergies[i] = data[2 * i];
	    this.deltaMeanDecayEnergies[i] = data[2 * i + 1];
	}

	// Spin values below -70 are treated as a sentinel and replaced by DecayConstants.SPIN_UNKNOWN
	// rather than kept as a real spin.
	if (listDecayModes.getC1().doubleValue() < -70) {
	    this.spin = DecayConstants.SPIN_UNKNOWN;
	} else {
	    this.spin = listDecayModes.getC1();
	}
	// intValueExact throws if the parity field has a fractional part or is out of int range.
	this.parity = listDecayModes.getC2().intValueExact();

	int NDK = listDecayModes.getN2();
	// Each decay mode takes six consecutive numbers, so NDK=2 needs at least 12; extra trailing
	// numbers are ignored.
	if (listDecayModes.getDataBD().length < (6 * NDK))
	    throw new ENDF_Exception("Won't be able to read NDK=" + NDK
		    + " decay modes as the list contains "
		    + listDecayModes.getDataBD().length + " numbers, should be "
		    + "6*NDK");

	this.decayModes = new DecayMode[NDK];
	data = listDecayModes.getDataBD();
	for (int i = 0; i < NDK; i++) {
	    int j = i * 6;
	    this.decayModes[i] = new DecayMode(data[j + 0], data[j + 1],
		    data[j + 2], data[j + 3], data[j + 4], data[j + 5]);
	}

	// Sorting here fixes the order used by getDecayModes and by the decay-mode section of
	// getInfoHTML.
	Arrays.sort(this.decayModes,
		DecayMode.ComparatorDecreasingBranching.getInstance());

    }

    /**
     * True exactly when no half-life was set, which is the case for objects built with the short
     * constructor.
     */
    public boolean isStable() {
	return halfLife == null;
    }

    /**
     * Returns the internal sorted array itself, so changes by a caller alter what this object
     * displays.
     */
    public DecayMode[] getDecayModes() {
	return this.decayModes;
    }

    public BigDecimal getHalfLife() {
	return halfLife;
    }

    public BigDecimal getDeltaHalfLife() {
	return deltaHalfLife;
    }

    public MaterialId getMaterialId() {
	return materialId;
    }

    public int getParity() {
	return this.parity;
    }

    public BigDecimal getSpin() {
	return this.spin;
    }

    public BigDecimal[] getMeanDecayEnergies() {
	return this.meanDecayEnergies;
    }
    
    public Info getInfoHTML() {
	// Builds the page top to bottom; sections whose data is absent (null AWR, empty arrays) are
	// skipped entirely.
	String css = InfoHTML.loadCSSResource(getClass(), RESOURCE_CSS);
	InfoHTML info = new InfoHTML(materialId.toString()
		+ " decay information", css);

	// Title
	info.addHeader(materialId.getLongName(), 1);

	// Mass
	if (AWR != null) {
	    info.addHeader("Mass", 2);
	    info.add("<table>");
	    info.add("<tr>");
	    // For example AWR=11.9 gives 11.9 × 1.00866491578 ≈ 12.0031125, printed as "12.0031" under
	    // the four-decimal pattern.
	    double c12Related = AWR.doubleValue() * NEUTRON_TO_C12;
	    // An English locale keeps a dot as the decimal separator whatever the default locale is.
	    DecimalFormat df = new DecimalFormat("###0.####",
		    new DecimalFormatSymbols(Locale.ENGLISH));
	    info.add("<td><b>" + df.format(c12Related)
		    + "</b></td>");
	    info.add("<td>" + "in atomic mass unit" + "</td>");
	    info.add("</tr><tr>");
	    info.add("<td><b>" + AWR.toString() + "</b></td>");
	    info.add("<td>" + "relative to neutron mass" + "</td>");
	    info.add("</tr>");
	    info.add("</table>");
	}

	// Spin/parity
	info.addHeader("Spin/Parity", 2);
	info.addString(DecayToolbox.getFormattedSpinParityShort(spin,
		parity), "bold");

	// halfLife
	if (halfLife != null) {
	    info.addHeader("Half-life", 2);
	    info.add("<b>");
	    info.add(TimeToolbox.getFormattedTime(halfLife.doubleValue()));
	    info.add("</b>");
	    // The uncertainty is printed only when it is strictly positive; a zero or null uncertainty
	    // shows just the value.
	    if ((deltaHalfLife != null) && (deltaHalfLife.signum() > 0)) {
		info.add(" +/- ");
		info.add(TimeToolbox.getFormattedTime(deltaHalfLife
			.doubleValue()));
	    }
	    // The raw value in seconds follows the human-readable time in parentheses, so both the
	    // formatted and the exact ENDF numbers appear.
	    info.add(" (");
	    info.add(halfLife.toString());
	    info.add(" s");
	    if ((deltaHalfLife != null) && (deltaHalfLife.signum() > 0)) {
		info.add(" +/- ");
		info.add(deltaHalfLife.toString());
		info.add(" s");
	    }
	    info.add(")");
	} else {
	    info.addHeader("Stable", 2);
	}

	// Mean decay energies
	if (meanDecayEnergies.length > 0) {
	    info.addHeader("Average decay energies", 2);
	    info.add("<table>");
	    for (int i = 0; i < meanDecayEnergies.length; i++) {
		info.add("<tr>");

		info.add("<td align=\"right\">");
		DecimalFormat df = new DecimalFormat("###0.###",
			new DecimalFormatSymbols(Locale.ENGLISH));
		BigDecimalValue v = new BigDecimalValue(
			meanDecayEnergies[i], NuclearUnit.ELECTRONVOLT);
		info.add("<b>" + ValueFormat.formatBestUnit(v, df)
			+ "</b>");
		// Zero uncertainties are suppressed; unlike the half-life check, this one assumes the
		// uncertainty entry is non-null.
		if (deltaMeanDecayEnergies[i].signum() > 0) {
		    info.add(" +/- ");
		    BigDecimalValue delta = new BigDecimalValue(
			    deltaMeanDecayEnergies[i], NuclearUnit.ELECTRONVOLT);
		    info.add(ValueFormat.formatBestUnit(delta, df) + "");
		}
		info.add("</td>");

		info.add("<td>");
		info.add(meanDecayEnergiesLabels[i]);
		info.add("</td>");

		info.add("</tr>");
	    }
	    info.add("</table>");
	}

	// Decay modes
	if (decayModes.length > 0) {
	    info.addHeader("Decay modes", 2);
	    for (int i = 0; i < decayModes.length; i++) {
		DecayMode dm = decayModes[i];
		info.add("<b>" + dm.getLongName() + "</b><br>");
		info.add("Branching ratio : "
			+ dm.getFormattedBranchingRatio() + "<br>");
		// A Q value of exactly zero is left out of the page.
		if (dm.getQValue().compareTo(BigDecimal.ZERO) != 0)
		    info.add("QValue : " + dm.getFormattedDecayEnergy()
			    + "<br>");
		// type 2: isotope material
		if (materialId.getType() == 2) {
		    IsotopeMaterialId isotopeMaterialId = (IsotopeMaterialId) materialId;
		    if (dm.getProduct(isotopeMaterialId) != null)
			info.add("Product : "
				+ dm.getProduct(isotopeMaterialId).toString() + "<br>");
		}
		info.add("<br>");
	    }
	}

	info.add("<br>");

	info.close();

	return info;
    }

}
