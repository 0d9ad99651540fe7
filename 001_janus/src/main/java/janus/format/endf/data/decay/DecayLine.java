/*
 * Holds one ENDF radiation line (energy, intensity, transition type and conversion coefficients)
 * and lays it out as a table row. getTableCells and getTableHeaders take the same display flags
 * and STYP and must keep their columns in the same order, so a column added to one has to be added
 * to the other. Intensities are scaled by a caller-supplied normalization factor, whose
 * uncertainty is propagated into the scaled uncertainty.
 */
package janus.format.endf.data.decay;

import janus.format.endf.records.ENDF_LIST;
import janus.math.JMath;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;

import java.io.Serializable;
import java.util.Vector;

public class DecayLine implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;

    /** Energy of decay */
    private BigDecimal ER;
    /** Uncertainty on ER */
    private BigDecimal deltaER;
    /** Intensity of radiation (emission rate, particles per disintegration) */
    private BigDecimal RI;
    /** Uncertainty on RI */
    private BigDecimal deltaRI;

    /** Type radiation */
    private BigDecimal RTYP;
    /** Type of transition (0=not defined, 1=allowed non-unique, 2=first-forbidden unique, 3=second-forbidden unique) */
    private int TYPE;

    /** Intensity of positron only */
    private BigDecimal RIS;
    /** Uncertainty on RIS */
    private BigDecimal deltaRIS;

    /** Total conversion coefficient */
    private BigDecimal RICC;
    /** Uncertainty on RICC */
    private BigDecimal deltaRICC;
    /** Conversion coefficient for the K-shell */
    private BigDecimal RICK;
    /** Uncertainty on RICK */
    private BigDecimal deltaRICK;
    /** Conversion coefficient for the L-shell */
    private BigDecimal RICL;
    /** Uncertainty on RICL */
    private BigDecimal deltaRICL;


    /**
     * C1 and C2 carry the energy and its uncertainty; the list data supplies up to twelve further
     * values in a fixed order.
     */
    public DecayLine(ENDF_LIST endfList) {
	ER = endfList.getC1();
	deltaER = endfList.getC2();

	BigDecimal[] data = endfList.getDataBD();
	// Copying into a twelve-slot array lets shorter lists be read: slots past the data length stay
	// null, so a six-value list leaves all conversion coefficients null.
	BigDecimal[] tmp = new BigDecimal[12];
	int i = 0;
	for (i = 0; i < data.length; i++) {
	    tmp[i] = data[i];
	}
	for (; i < tmp.length; i++) {
	    tmp[i] = null;
	}

	RTYP = tmp[0];
	// TYPE is read from the second data value, so the list needs at least two numbers, and that
	// value must be an exact integer.
	TYPE = tmp[1].intValueExact();

	RI = tmp[2];
	deltaRI = tmp[3];

	RIS = tmp[4];
	deltaRIS = tmp[5];

	RICC = tmp[6];
	deltaRICC = tmp[7];
	RICK = tmp[8];
	deltaRICK = tmp[9];
	RICL = tmp[10];
	deltaRICL = tmp[11];
    }
    public BigDecimal getER() {
	return ER;
    }
    public BigDecimal getDeltaER() {
	return deltaER;
    }
    public BigDecimal getRI() {
	return RI;
    }
    public BigDecimal getDeltaRI() {
	return deltaRI;
    }
    public BigDecimal getRTYP() {
	return RTYP;
    }
    public int getTYPE() {
	return TYPE;
    }
    public BigDecimal getRIS() {
	return RIS;
    }
    public Object[] getTableCells(
	    int STYP,
	    boolean displayTypeOfTransition,
	    BigDecimal normalizationFactor,
	    BigDecimal deltaNormalizationFactor,
	    boolean displayInternalConversionCoefficient,
	    boolean displayPositronIntensity) {
	// Base columns are energy, its uncertainty, normalized intensity and its uncertainty, and the
	// raw ENDF intensity and its uncertainty; the optional groups add 1, 8 and 4 slots.
	int nbColumns = 6;
	if (displayTypeOfTransition)
	    nbColumns++;
	if (displayInternalConversionCoefficient)
	    nbColumns += 8;
	if (displayPositronIntensity)
	    nbColumns += 4;

	Object result[] = new Object[nbColumns];
	int i = 0;
	result[i++] = new BigDecimalValue(ER, NuclearUnit.ELECTRONVOLT);
	result[i++] = new BigDecimalValue(deltaER, NuclearUnit.ELECTRONVOLT);
	// Normalized intensity
	result[i++] = new DoubleValue(RI.doubleValue()
		* normalizationFactor.doubleValue() * 100d, Unit.PERCENT);
	// Normalized deltaI
	result[i++] = new DoubleValue(
		    Math.sqrt(
			    (
				    (JMath.sqr(deltaRI.doubleValue()) * JMath.sqr(normalizationFactor.doubleValue()))
				    + (JMath.sqr(deltaNormalizationFactor.doubleValue()) * JMath.sqr(RI.doubleValue()))
				    )
			    ) * 100d,
		    Unit.PERCENT);
	// ENDF intensity
	result[i++] = RI;
	// ENDF deltaI
	result[i++] = deltaRI;

	if (displayTypeOfTransition) {
	    result[i++] = getTypeOfTransitionString();
	}

	// Eight slots are reserved, but the positron pair is only written for STYP 0 or 2; for other
	// STYP values the last two slots stay null.
	if (displayInternalConversionCoefficient) {
	    result[i++] = RICC;
	    result[i++] = deltaRICC;
	    result[i++] = RICK;
	    result[i++] = deltaRICK;
	    result[i++] = RICL;
	    result[i++] = deltaRICL;
	    if ((STYP == 0) || (STYP == 2)) {
		result[i++] = RIS;
		result[i++] = deltaRIS;
	    }
	}

	if (displayPositronIntensity) {
	    // A line with zero positron intensity and zero uncertainty gets four empty cells rather
	    // than 0 % values.
	    if ((RIS.signum() == 0) && (deltaRIS.signum() == 0)) {
		result[i++] = null;
		result[i++] = null;
		result[i++] = null;
		result[i++] = null;
	    } else {
		result[i++] = new DoubleValue(RIS.doubleValue()
			* normalizationFactor.doubleValue() * 100d,
			Unit.PERCENT);
		result[i++] = new DoubleValue(
			Math.sqrt(
				(
					(JMath.sqr(deltaRIS.doubleValue()) * JMath.sqr(normalizationFactor.doubleValue()))
					+ (JMath.sqr(deltaNormalizationFactor.doubleValue()) * JMath.sqr(RIS.doubleValue()))
					)
				) * 100d,
			Unit.PERCENT);
		result[i++] = RIS;
		result[i++] = deltaRIS;
	    }
	}
	return result;
    }
    /**
     * Built in the same order as getTableCells; the STYP 0 and 2 cases label the same RIS pair
     * differently.
     */
    public String[] getTableHeaders(
	    int STYP,
	    boolean displayTypeOfTransition,
	    boolean displayInternalConversionCoefficient,
	    boolean displayPositronIntensity) {
	Vector v = new Vector();

	v.add("E");
	v.add("ΔE");
	v.add("I");
	v.add("ΔI");
	v.add("I ENDF");
	v.add("ΔI ENDF");
	if (displayTypeOfTransition) {
	    v.add("Type of transition");
	}

	if (displayInternalConversionCoefficient) {
	    v.add("Total int. conv. coeff.");
	    v.add("Δ(Total int. conv. coeff.)");
	    v.add("K-shell int. conv. coeff.");
	    v.add("Δ(K-shell int. conv. coeff.)");
	    v.add("L-shell int. conv. coeff.");
	    v.add("Δ(L-shell int. conv. coeff.)");
	    if (STYP == 0) {
		v.add("Internal pair formation coeff.");
		v.add("Δ(Internal pair formation coeff.)");
	    } else if (STYP == 2) {
		v.add("Positron intensity (%)");
		v.add("Δ(Positron intensity) (%)");
	    }
	}

	if (displayPositronIntensity) {
	    v.add("Ipositron");
	    v.add("ΔIpositron");
	    v.add("Ipositron ENDF");
	    v.add("ΔIpositron ENDF");
	}
	String result[] = new String[v.size()];
	for (int i = 0; i < v.size(); i++) {
	    result[i] = (String) v.get(i);
	}

	return result;
    }
    /**
     * Codes outside 0–3 fall back to a "TYPE=n" string so unexpected values still show.
     */
    private String getTypeOfTransitionString() {
	switch (TYPE) {
	case 0:
	    return "not required for STYPE !";
	case 1:
	    return "Allowed, non-unique";
	case 2:
	    return "First-forbidden unique";
	case 3:
	    return "Second-forbidden unique";
	default:
	    return "TYPE=" + Integer.toString(TYPE);
	}
    }
    /**
     * Only positive codes count as defined, so zero and any negative TYPE report false.
     */
    public boolean isTypeOfTransitionDefined() {
	return TYPE > 0;
    }
}
