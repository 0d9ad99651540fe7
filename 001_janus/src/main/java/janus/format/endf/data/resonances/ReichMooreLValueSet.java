/*
 * Reads the resonances for one ℓ value of a Reich-Moore range from one ENDF LIST record. The
 * header fields give AWRI, APL, ℓ and the resonance count NRS. The body holds six values per
 * resonance, in the order ER, AJ, GN, GG, GFa, GFb. The list length is checked before any reading,
 * so a mismatch throws ENDF_Exception.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class ReichMooreLValueSet implements LValueSet,Serializable
{
	public static final long serialVersionUID = 5350643909130537284L;
	private final BigDecimal AWRI;
	private final BigDecimal APL;
	private final int lValue;
	private final ReichMooreResonanceParameters resonancesParams[];

	public ReichMooreLValueSet(ENDF_LIST list) throws ENDF_Exception
	{
    if (list.getN1() != 6*list.getN2())
      throw new ENDF_Exception("Bad formatted Reich-Moore : list length should be 6*NRS",
        "list.length="+list.getN1()+" NRS="+list.getN2());
    AWRI = list.getC1();
    APL = list.getC2();
    lValue = list.getL1();
    int NRS = list.getN2();
    BigDecimal data[] = list.getDataBD();
    resonancesParams = new ReichMooreResonanceParameters[NRS];
    for (int i=0; i<NRS; i++)
    {
    	BigDecimal ER = data[i*6+0] ;
    	BigDecimal AJ = data[i*6+1] ;
    	// J is parsed from the magnitude and the sign is kept apart, so AJ=-2.5 gives J from 2.5
    	// with AJnegative true.
    	Spin J = Spin.parse(AJ.abs());
	    boolean AJnegative = AJ.signum() < 0;
    	BigDecimal GN = data[i*6+2] ;
    	BigDecimal GG = data[i*6+3] ;
    	BigDecimal GFa = data[i*6+4] ;
    	BigDecimal GFb = data[i*6+5] ;
      resonancesParams[i] = new ReichMooreResonanceParameters(ER, J, AJnegative, GN, GG, GFa, GFb);
    }
	}
	
	public BigDecimal getAWRI() { return AWRI; }
	public BigDecimal getAPL() { return APL; }
	public int getLValue() { return lValue; }
	public ReichMooreResonanceParameters[] getResonancesParams() { return resonancesParams; }
}
