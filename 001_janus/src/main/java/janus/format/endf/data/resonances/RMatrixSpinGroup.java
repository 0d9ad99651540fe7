/*
 * Parses one spin group of the R-matrix limited format from two ENDF LIST records. The first holds
 * NCH channel descriptions of six values each. The second holds NRS resonances, each an energy
 * followed by NCH widths, filled out to whole six-value lines. Both lengths are checked against
 * NCH and NX before any data is read, and ENDF_Exception reports a mismatch. The resulting arrays
 * keep the width positions of each resonance in channel order.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class RMatrixSpinGroup implements Serializable 
{
	public static final long serialVersionUID = 5350643909130537284L;
	private final Spin spin;
	private final Parity parity;
	private final RMatrixChannel[] channels;
	private final RMatrixResonance[] resonances;

	public RMatrixSpinGroup(Spin spin, Parity parity, ENDF_LIST channelDescrs, ENDF_LIST resonancesList) throws ENDF_Exception
	{
		this.spin = spin;
		this.parity = parity;
		int NCH = channelDescrs.getN2();
		if (channelDescrs.getN1() != 6*NCH)
			throw new ENDF_Exception("Bad formatted R-Matrix Limited Format, channel descrs list length (N1) should be 6*NCH",
					"N1="+channelDescrs.getN1()+" NCH="+NCH);
		
		BigDecimal[] cdData = channelDescrs.getDataBD();
		this.channels = new RMatrixChannel[NCH];
		for (int i=0; i<NCH; i++)
		{
			// Particle-pair index, 1-based as RMatrixResonanceReichMoore reads it; intValueExact
			// throws ArithmeticException on a fractional value, and only the ℓ value below is
			// turned into ENDF_Exception.
			int ppi = cdData[6*i].intValueExact();
			int L;
			try { L = cdData[6*i+1].intValueExact(); }
			catch (ArithmeticException ariE) { throw new ENDF_Exception("l-value is not an integer : "+cdData[6*i+1]); }
			BigDecimal channelSpin = cdData[6*i+2];
			BigDecimal boundaryCondition = cdData[6*i+3];
			BigDecimal effectiveRadius = cdData[6*i+4];
			BigDecimal trueRadius = cdData[6*i+5];
			channels[i] = new RMatrixChannel(ppi, L, channelSpin, boundaryCondition, effectiveRadius, trueRadius);
		}
		
		int NRS = resonancesList.getL2();
		int NX = resonancesList.getN2();
		if (resonancesList.getN1() != 6*NX)
			throw new ENDF_Exception("Bad formatted R-Matrix Limited Format, resonances list length (N1) should be 6*NX",
					"N1="+resonancesList.getN1()+" NX="+NX);
		
		// Even with no resonances the list has to declare exactly one line, and the result is an
		// empty array.
		if (NRS == 0)
		{
			if (NX != 1)
				throw new ENDF_Exception("Bad formatted R-Matrix Limited Format, empty resonances list (NRS=0), NX should be 1",
						"NX="+NX);
			
			this.resonances = new RMatrixResonance[0];
		}
		else
		{
			int nbValuesPerRes = 1+NCH;
			// Ceiling of (1+NCH)/6: NCH=3 gives 4 values on 1 line, while NCH=6 gives 7 values on
			// 2 lines, so NX must then be 2·NRS.
			int nbLinesPerRes = nbValuesPerRes/6 + ((nbValuesPerRes % 6 == 0) ? 0 : 1);
			int expectedNX = nbLinesPerRes*NRS;
			if (NX != expectedNX)
				throw new ENDF_Exception("Bad formatted R-Matrix Limited Format, resonances list, unexpected NX",
						"NRS="+NRS+" NCH="+NCH+" NX="+NX);
			
			BigDecimal[] resData = resonancesList.getDataBD();
			this.resonances = new RMatrixResonance[NRS];
			for (int i=0; i<NRS; i++)
			{
				// Each resonance starts on a fresh line: with 2 lines per resonance, resonance i
				// starts at index 12·i and its widths run from 12·i+1 to 12·i+NCH.
				BigDecimal ER = resData[i*6*nbLinesPerRes];
				BigDecimal GAM[] = new BigDecimal[NCH];
				System.arraycopy(resData, i*6*nbLinesPerRes+1, GAM, 0, NCH);
				this.resonances[i] = new RMatrixResonance(ER, GAM);
			}
		}
	}
	
	public Spin getSpin() { return spin; }

	public Parity getParity() { return parity; }

	public RMatrixChannel[] getChannels() { return channels; }

	public RMatrixResonance[] getResonances() { return resonances; }

}
