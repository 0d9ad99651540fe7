package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * ENDF single and multi-level Breit-Wigner L-value set.
 *
 */
public class BreitWignerLValueSet
    implements LValueSet,Serializable {

    /** Serial Version Id */
    public static final long serialVersionUID=5350643909130537284L;

    /**
     * AWRI parameter.
     */
    private final BigDecimal AWRI;

    /**
     * QX parameter.
     */
    private final BigDecimal QX;

    /**
     * LRX parameter.
     */
    private final int LRX;

    /**
     * L-value.
     */
    private final int lValue;

    /**
     * Resonances parameters.
     */
    private final BreitWignerResonanceParameters[] resonancesParams;

    /**
     * Constructor.
     * @param	list	ENDF list record to read.
     */
    public BreitWignerLValueSet(ENDF_LIST list)
	    throws ENDF_Exception {

	// Each resonance takes 6 values (ER, AJ, GT, GN, GG, GF), so N1 must equal 6*NRS. For example,
	// NRS=3 needs 18. The loop below reads data[i*6] to data[i*6+5].
	if(list.getN1() != 6*list.getN2()) {
	    throw new ENDF_Exception(
	        "Bad formatted Breit-Wigner : list length should be 6*NRS",
		"list.length="+list.getN1()+" NRS="+list.getN2());
	}

	AWRI = list.getC1();
	QX = list.getC2();
	lValue = list.getL1();
	LRX = list.getL2();
	int NRS = list.getN2();
	BigDecimal[] data = list.getDataBD();

	// NRS=0 gives an empty array and no error.
	resonancesParams = new BreitWignerResonanceParameters[NRS];

	for(int i=0 ; i<NRS ; i++) {
	    BigDecimal ER = data[i*6];
	    BigDecimal AJ = data[i*6+1];
	    // Spin holds only the magnitude of AJ. Its sign is kept apart in AJnegative so that it is
	    // not lost.
	    Spin J = Spin.parse(AJ.abs());
	    boolean AJnegative = AJ.signum()<0;
	    BigDecimal GT = data[i*6+2];
	    BigDecimal GN = data[i*6+3];
	    BigDecimal GG = data[i*6+4];
	    BigDecimal GF = data[i*6+5];
	    resonancesParams[i] = new BreitWignerResonanceParameters(
		    ER,J,AJnegative,GT,GN,GG,GF);
	}
    }

    /**
     * Get the atomic weight ratio.
     * @return     AWRI.
     */
    public BigDecimal getAWRI() {
	return AWRI;
    }

    /**
     * Get the Q-value.
     * @return     QX.
     */
    public BigDecimal getQX() {
	return QX;
    }

    /**
     * Get the competitive width indicator.
     * @return     LRX.
     */
    public int getLRX() {
	return LRX;
    }

    /**
     * Get the L-value.
     * @return		L-value.
     */
    public int getLValue() {
	return lValue;
    }

    /**
     * Get the resonances parameters.
     * @return		Resonances parameters.
     */
    public BreitWignerResonanceParameters[] getResonancesParams() {
	return resonancesParams;
    }
}
