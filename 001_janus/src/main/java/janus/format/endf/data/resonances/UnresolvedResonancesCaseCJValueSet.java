package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * One spin sequence of case C, read from a single LIST. The LIST has six header values, with the
 * degrees of freedom at positions 2 to 5, followed by NE groups of six energy-dependent values.
 */
public class UnresolvedResonancesCaseCJValueSet implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    private final Spin J; // angular momentum J
    private final int INT; //  a switch indicating which type of interpolation should be used for
    // interpolating the cross sections obtained from the average resonance parameters
    private final BigDecimal AMUX; // (I+1/2) ; the l-wave degree of freedom in the competetive
    // channel
    private final BigDecimal AMUN; // (I+1/2) ; the l-wave degree of freedom of the neutron channel
    private final BigDecimal AMUG; // (I+1/2) ; the l-wave degree of freedom in the gamma channel
    private final BigDecimal AMUF; // (I+1/2) ; the l-wave degree of freedom in the fiss channel
    private final UnresolvedResonancesCaseCParameters[] params;

    public UnresolvedResonancesCaseCJValueSet(ENDF_LIST list) throws ENDF_Exception {
        J = Spin.parse(list.getC1());
        INT = list.getL1();
        int NE = list.getN2();

        // The length is checked before any indexing. For example, NE=4 requires 6*4+6 = 30 values.
        // NE=0 leaves params empty, but the six header values are still read.
        if (list.getN1() != 6 * NE + 6)
            throw new ENDF_Exception("URR Case C : unexpected list length", "list.length="
                    + list.getN1() + " 6*NE+6=" + (6 * NE + 6));

        params = new UnresolvedResonancesCaseCParameters[NE];

        BigDecimal[] data = list.getDataBD();

        // data[0] and data[1] are not read here. J comes from C1 instead.
        AMUX = data[2];
        AMUN = data[3];
        AMUG = data[4];
        AMUF = data[5];

        for (int i = 0; i < NE; i++) {
            // Group i starts at 6+6i. For i=2, ES to GF sit at data[18] to data[23].
            BigDecimal ES = data[6 + i * 6];
            BigDecimal D = data[6 + i * 6 + 1];
            BigDecimal GX = data[6 + i * 6 + 2];
            BigDecimal GN0 = data[6 + i * 6 + 3];
            BigDecimal GG = data[6 + i * 6 + 4];
            BigDecimal GF = data[6 + i * 6 + 5];
            params[i] = new UnresolvedResonancesCaseCParameters(ES, D, GX, GN0, GG, GF);
        }
    }

    public Spin getJ() {
        return J;
    }

    public int getINT() {
        return INT;
    }

    public BigDecimal getAMUX() {
        return AMUX;
    }

    public BigDecimal getAMUN() {
        return AMUN;
    }

    public BigDecimal getAMUG() {
        return AMUG;
    }

    public BigDecimal getAMUF() {
        return AMUF;
    }

    public UnresolvedResonancesCaseCParameters[] getParams() {
        return params;
    }

}
