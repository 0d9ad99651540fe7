/*
 * Builds the array of Adler-Adler resonance parameters for one orbital angular momentum value from
 * a series of LIST records, one record per J value. A first pass checks each list's length and
 * totals the resonance count, so the array is sized exactly. A second pass decodes each list's
 * spin and then its twelve-value records in order.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class AdlerAdlerLValueSet implements LValueSet, Serializable {
    //TODO : implement equals(Object)
    //TODO : stabilize serialVersionUID
    public static final long serialVersionUID = 5350643909130537284L;

    private final int lValue;
    private final AdlerAdlerResonanceParameters[] resonancesParams;

    public AdlerAdlerLValueSet(int lValue, final ENDF_LIST[] lists) throws ENDF_Exception {
        this.lValue = lValue;
        int nbResonances = 0;
        for (int i = 0; i < lists.length; i++) {
            final int NLJ = lists[i].getN2();
            // Each resonance takes twelve values, so N1 must equal 12*NLJ; otherwise nothing is
            // built.
            if (lists[i].getN1() != (12 * NLJ)) throw new ENDF_Exception("Adler-Adler : unexpected list length", "list[" + i + "].length=" + lists[i].getN1() + " NLJ=" + NLJ);
            nbResonances += NLJ;
        }
        resonancesParams = new AdlerAdlerResonanceParameters[nbResonances];
        int iRes = 0;
        for (int i = 0; i < lists.length; i++) {
            final BigDecimal AJ = lists[i].getC1();
            // C1 carries the spin with a sign: the magnitude is parsed as the spin, and the sign
            // is kept separately as a flag.
            final Spin J = Spin.parse(AJ.abs());
            final boolean AJnegative = AJ.signum() < 0;

            final int NLJ = lists[i].getN2();
            final BigDecimal[] d = lists[i].getDataBD();

            // iRes continues across lists, so lists with NLJ 3 and 2 fill indexes 0-2 and then
            // 3-4.
            for (int j = 0; j < NLJ; j++) {
                final BigDecimal DET = d[12 * j];
                final BigDecimal DWT = d[12 * j + 1];
                final BigDecimal GRT = d[12 * j + 2];
                final BigDecimal GIT = d[12 * j + 3];
                final BigDecimal DEF = d[12 * j + 4];
                final BigDecimal DWF = d[12 * j + 5];
                final BigDecimal GRF = d[12 * j + 6];
                final BigDecimal GIF = d[12 * j + 7];
                final BigDecimal DEC = d[12 * j + 8];
                final BigDecimal DWC = d[12 * j + 9];
                final BigDecimal GRC = d[12 * j + 10];
                final BigDecimal GIC = d[12 * j + 11];
                // Total, fission and capture must share the same resonance energy, so DET stands
                // for all three in the stored parameters.
                if (DET.compareTo(DEF) != 0) throw new ENDF_Exception("Adler-Adler : DET != DEF", "DET=" + DET + " DEF=" + DEF);
                if (DET.compareTo(DEC) != 0) throw new ENDF_Exception("Adler-Adler : DET != DEC", "DET=" + DET + " DEC=" + DEC);

                resonancesParams[iRes++] = new AdlerAdlerResonanceParameters(J, AJnegative, DET, DWT, GRT, GIT, GRF, GIF, GRC, GIC);
            }
        }
    }

    public int getLValue() {
        return lValue;
    }

    public AdlerAdlerResonanceParameters[] getResonancesParams() {
        return resonancesParams;
    }
}
