package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;

/**
 * ENDF Breit-Wigner resonance.
 *
 */
public class BreitWignerResonance
        implements Resonance {

    /** Serial Version Id */
    public static final long serialVersionUID=5350643909130537284L;

    /**
     * Spin I.
     */
    private final Spin I;

    /**
     * L-value set.
     */
    private final BreitWignerLValueSet lValueSet;

    /**
     * Resonance parameters.
     */
    private final BreitWignerResonanceParameters params;

    /**
     * A competitive reaction width is present.
     */
    private final boolean competitiveWidthPresent;

    /**
     * Constructor.
     * @param	I	Spin I of the target isotope.
     * @param	lValueSet	L-value set parameters.
     * @param	params	Resonance parameters.
     * @param	competitiveWidthPresent	A competitive reaction width is present.
     */
    public BreitWignerResonance(Spin I,
	    BreitWignerLValueSet lValueSet,
	    BreitWignerResonanceParameters params,
	    boolean competitiveWidthPresent) {
	this.I = I;
	this.lValueSet = lValueSet;
	this.params = params;
	this.competitiveWidthPresent = competitiveWidthPresent;
    }

    /**
     * Get resonance energy.
     * @return  Er.
     */
    public BigDecimal getEr() {
	return params.getER();
    }

    /**
     * Get resonance table headers.
     * @return  Cell names.
     */
    public static String[] getHeaders(boolean competitiveWidthPresent) {
	if(competitiveWidthPresent) {
	    return new String[] {
		"Er", "I", "\u2113", "J", "\u0393",
		"\u0393n", "\u0393\u03b3", "\u0393f", "\u0393x", "\u03c3(T)" };
	} else {
	    return new String[] {
		"Er", "I", "\u2113", "J", "\u0393",
		"\u0393n", "\u0393\u03b3", "\u0393f", "\u03c3(T)" };
	}
    }

    /**
     * Get resonance table cells.
     * @param   T   Temperature in Kelvin.
     * @return  Cells.
     */
    public Object[] getCells(double T) {
	BigDecimal GT = params.getGT();
	BigDecimal GN = params.getGN();
	BigDecimal GG = params.getGG();
	BigDecimal GF = params.getGF();
	// There are 10 cells with a competitive width and 9 without. The order must match getHeaders
	// for the same flag.
	Object[] result = new Object[competitiveWidthPresent?10:9];
	int i = 0;
	result[i++] = new BigDecimalValue(params.getER(),NuclearUnit.ELECTRONVOLT);
	result[i++] = I;
	// The L-value is boxed because the cell array holds objects.
	result[i++] = new Integer(lValueSet.getLValue());
	result[i++] = params.getJ();
	result[i++] = GT;
	result[i++] = GN;
	result[i++] = GG;
	result[i++] = GF;
	if(competitiveWidthPresent) {
	    // The competitive width is not stored; it is GT minus (GN+GG+GF). For example, GT=1.0,
	    // GN=0.4, GG=0.3 and GF=0.2 give 0.1.
	    result[i++] = GT.subtract(GN.add(GG).add(GF));
	}
	result[i++] = new DoubleValue(getSigma(T),NuclearUnit.BARN);
	return result;
    }

    /**
     * Get sigma cross section at resonance.
     * @param   T       Temperature (K).
     * @return		Sigma (b).
     */
    public double getSigma(double T) {

        double E0 = params.getER().doubleValue();
        double Gt = params.getGT().doubleValue();
        double Gn = params.getGN().doubleValue();
        double A  = lValueSet.getAWRI().doubleValue();
        Spin   J  = params.getJ();

        // Statistical spin factor. For example, J=1 and I=0.5 give 3/(2*2) = 0.75.
        double g = (2.0 * J.doubleValue() + 1)
                 /  (2.0 * (2.0 * I.doubleValue() + 1));

        // The absolute value of E0 keeps the square root real for negative resonance energies.
        double Delta = 0.018566*Math.sqrt(Math.abs(E0)*T/A);

        // 1.38629436112 ~ ln(4)
        double gammaPrime = Math.sqrt(Gt*Gt
		+ 1.38629436112*Delta*(1.38629436112*Delta));

        // Dividing by |E0| makes E0 = 0 give an infinite peak. A = 0 also gives a non-finite
        // result.
        double result = 2.603909e6/Math.abs(E0)*((1+A)/A)*((1+A)/A)
                *g*Gn
                /gammaPrime;

	return result;
    }
}
