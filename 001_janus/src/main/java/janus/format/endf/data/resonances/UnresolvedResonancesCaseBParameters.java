package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * Average parameters of one spin sequence in case B. GF has one fission width per energy of the
 * shared grid, so GF[j] belongs to energies[j] of the enclosing section.
 */
public class UnresolvedResonancesCaseBParameters implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    private final int MUF; // the rank for the average parameters, to be interpreted as 2*J+1 or
    // 2*s+1, where s is the channel spin
    private final BigDecimal D; // mean level spacing for the resonances with J^\pi=Jx^{(\pi)}
    private final Spin J; // angular momentum J
    private final BigDecimal AMUN; // (I+1/2) ; the l-wave degree of freedom of the neutron channel
    private final BigDecimal GN0; // the reduced neutron width
    private final BigDecimal GG; // the gamma width;
    private final BigDecimal[] GF; // the fission widths ; dimension NE.

    public UnresolvedResonancesCaseBParameters(int MUF, BigDecimal D, Spin J, BigDecimal AMUN,
            BigDecimal GN0, BigDecimal GG, BigDecimal[] GF) {
        this.MUF = MUF;
        this.D = D;
        this.J = J;
        this.AMUN = AMUN;
        this.GN0 = GN0;
        this.GG = GG;
        this.GF = GF;
    }

    public int getMUF() {
        return MUF;
    }

    public BigDecimal getD() {
        return D;
    }

    public Spin getJ() {
        return J;
    }

    public BigDecimal getAMUN() {
        return AMUN;
    }

    public BigDecimal getGN0() {
        return GN0;
    }

    public BigDecimal getGG() {
        return GG;
    }

    /**
     * Returns the stored array itself, not a copy, so any change made by a caller is seen by every
     * holder.
     */
    public BigDecimal[] getGF() {
        return GF;
    }
}
