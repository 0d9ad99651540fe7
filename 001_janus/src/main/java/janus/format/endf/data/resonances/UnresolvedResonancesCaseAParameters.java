package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * Average parameters of one spin sequence with no fission widths. All fields are final and set
 * only by the constructor.
 */
public class UnresolvedResonancesCaseAParameters implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    private final BigDecimal D; // mean level spacing for the resonances with J^\pi=Jx^{(\pi)}
    private final Spin J; // angular momentum J
    private final BigDecimal AMUN; // the l-wave degree of freedom of the neutron channel
    private final BigDecimal GN0; // the reduced neutron width
    private final BigDecimal GG; // the gamma width;

    public UnresolvedResonancesCaseAParameters(BigDecimal D, Spin J, BigDecimal AMUN,
            BigDecimal GN0, BigDecimal GG) {
        this.D = D;
        this.J = J;
        this.AMUN = AMUN;
        this.GN0 = GN0;
        this.GG = GG;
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

}
