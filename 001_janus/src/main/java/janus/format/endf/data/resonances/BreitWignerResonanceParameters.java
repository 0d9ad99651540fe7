package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * ENDF Single and Multi-level Breit-Wigner resolved range resonance parameters.
 *
 */
public class BreitWignerResonanceParameters
        implements Serializable {

    /** Serial Version Id */
    public static final long serialVersionUID=5350643909130537284L;

    /**
     * ER resonance parameter.
     */
    private final BigDecimal ER;

    /**
     * AJ resonance parameter.
     */
    private final Spin J;

    /**
     * true if AJ is negative in ENDF format.
     */
    private final boolean AJnegative;

    /**
     * GT resonance parameter.
     */
    private final BigDecimal GT;

    /**
     * GN resonance parameter.
     */
    private final BigDecimal GN;

    /**
     * GG resonance parameter.
     */
    private final BigDecimal GG;

    /**
     * GF resonance parameter.
     */
    private final BigDecimal GF;

    /**
     * Constructor.
     */
    public BreitWignerResonanceParameters(BigDecimal ER, Spin J,
	    boolean AJnegative,
	    BigDecimal GT, BigDecimal GN, BigDecimal GG, BigDecimal GF) {
	// Values are stored as given and not checked. J is the magnitude of AJ, and its sign is
	// carried by AJnegative.
	this.ER	= ER;
	this.J = J;
	this.AJnegative = AJnegative;
	this.GT	= GT;
	this.GN	= GN;
	this.GG	= GG;
	this.GF	= GF;
    }

    /**
     * Get the resonance energy.
     * @return  ER.
     */
    public BigDecimal getER() {
	return ER;
    }

    /**
     * Get the total momentum at resonance.
     * @return     AJ.
     */
    public Spin getJ() {
	return J;
    }

    /**
     * Get sign bit of ENDF AJ.
     * @return     true if AJ is negative in ENDF format.
     */
    public boolean isAJnegative() {
	// This keeps the ENDF sign of AJ, which the Spin in J does not carry.
	return AJnegative;
    }

    /**
     * Get the total width.
     * @return     GT.
     */
    public BigDecimal getGT() {
	// The competitive width is derived elsewhere as GT minus the sum of GN, GG and GF, so these
	// four must share units.
	return GT;
    }

    /**
     * Get the neutron width.
     * @return     GN.
     */
    public BigDecimal getGN() {
	return GN;
    }

    /**
     * Get the capture width.
     * @return     GG.
     */
    public BigDecimal getGG() {
	return GG;
    }

    /**
     * Get the fission width.
     * @return     GF.
     */
    public BigDecimal getGF() {
	return GF;
    }

}
