/*
 * Parses one ℓ group of case B data. It reads a CONT record giving AWRI, ℓ and the spin-sequence
 * count NJS, plus NJS LIST records, each turned into one UnresolvedResonancesCaseBParameters.
 * Counts, ℓ values and list lengths are checked before the data is read, so a malformed group
 * fails with ENDF_Exception naming the mismatch.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class UnresolvedResonancesCaseBLValueSet implements Serializable, LValueSet {

    public static final long serialVersionUID = 5350643909130537284L;

    private final BigDecimal AWRI; // Atomic Weight Ratio to the neutron
    private final int lValue; // the orbital angular momentum degree of freedom - \ell value
    // one entry per spin sequence (NJS)
    private final UnresolvedResonancesCaseBParameters[] params;

    public UnresolvedResonancesCaseBLValueSet(int NE, ENDF_CONT cont, ENDF_LIST[] lists)
            throws ENDF_Exception {
        this.AWRI = cont.getC1();
        this.lValue = cont.getL1();
        int NJS = cont.getN1();

        // The number of lists has to equal NJS because the loop below indexes lists up to NJS.
        if (lists.length != NJS)
            throw new ENDF_Exception("URR Case B : unexpected number of lists", lists.length
                    + " lists, NJS=" + NJS);

        params = new UnresolvedResonancesCaseBParameters[NJS];

        for (int i = 0; i < NJS; i++) {
            // Each LIST repeats ℓ in its L1 field, and it has to agree with the CONT record.
            if (lists[i].getL1() != cont.getL1()) {
                throw new ENDF_Exception("URR Case B : mismatch of l-values", "CONT : "
                        + cont.getL1() + " list[" + i + "] : " + lists[i].getL1());
            }
            int MUF = lists[i].getL2();
            // A list holds six fixed values followed by NE fission widths, so N1 has to be NE+6.
            // For example, NE=4 requires 10 values.
            if (lists[i].getN1() != NE + 6) {
                throw new ENDF_Exception("URR Case B : unexpected list length", "list[" + i
                        + "].length=" + lists[i].getN1() + " NE+6=" + (NE + 6));
            }
            BigDecimal[] data = lists[i].getDataBD();
            BigDecimal D = data[0];
            Spin J = Spin.parse(data[1]);
            BigDecimal AMUN = data[2];
            BigDecimal GNO = data[3];
            BigDecimal GG = data[4];
            // data[5] is skipped, the NE fission widths start at data[6]
            BigDecimal[] GF = new BigDecimal[NE];
            System.arraycopy(data, 6, GF, 0, NE);
            params[i] = new UnresolvedResonancesCaseBParameters(MUF, D, J, AMUN, GNO, GG, GF);
        }
    }

    public BigDecimal getAWRI() {
        return AWRI;
    }

    @Override
    public int getLValue() {
        return lValue;
    }

    public UnresolvedResonancesCaseBParameters[] getParams() {
        return params;
    }

}
