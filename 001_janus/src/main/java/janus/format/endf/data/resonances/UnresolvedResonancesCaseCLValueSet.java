/*
 * Groups the J sets of one ℓ value in case C. It reads AWRI, ℓ and NJS from a CONT record and
 * builds one UnresolvedResonancesCaseCJValueSet per LIST. Each of those parses and checks its own
 * list length.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class UnresolvedResonancesCaseCLValueSet implements Serializable, LValueSet {

    public static final long serialVersionUID = 5350643909130537284L;

    private final BigDecimal AWRI; // Atomic Weight Ratio to the neutron
    private final int lValue; // the orbital angular momentum degree of freedom - \ell value

    private final UnresolvedResonancesCaseCJValueSet[] jValues;

    public UnresolvedResonancesCaseCLValueSet(ENDF_CONT cont, ENDF_LIST[] lists)
            throws ENDF_Exception {
        AWRI = cont.getC1();
        lValue = cont.getL1();
        int NJS = cont.getN1();

        // The count is checked before the loop so that indexing lists up to NJS stays in bounds.
        if (lists.length != NJS)
            throw new ENDF_Exception("URR Case C : unexpected number of lists", lists.length
                    + " lists, NJS=" + NJS);

        jValues = new UnresolvedResonancesCaseCJValueSet[NJS];

        for (int i = 0; i < NJS; i++) {
            // J sets keep the order of the lists in the record, and the HTML and table output
            // follow that order.
            jValues[i] = new UnresolvedResonancesCaseCJValueSet(lists[i]);
        }
    }

    public BigDecimal getAWRI() {
        return AWRI;
    }

    @Override
    public int getLValue() {
        return lValue;
    }

    public UnresolvedResonancesCaseCJValueSet[] getJValues() {
        return jValues;
    }
}
