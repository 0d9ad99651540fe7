package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * Average parameters at one energy point ES of a case C spin sequence. Unlike case B, GF is a
 * single value, since every parameter here is given per energy point.
 */
public class UnresolvedResonancesCaseCParameters implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    private final BigDecimal ES; // energy point for these resonance parameters
    private final BigDecimal D; // mean level spacing for the resonances with J^\pi=Jx^{(\pi)}
    private final BigDecimal GX; // the reduced competetive width
    private final BigDecimal GN0; // the reduced neutron width
    private final BigDecimal GG; // the gamma width;
    private final BigDecimal GF; // the fission widths

    public UnresolvedResonancesCaseCParameters(BigDecimal ES, BigDecimal D, BigDecimal GX,
            BigDecimal GN0, BigDecimal GG, BigDecimal GF) {
        this.ES = ES;
        this.D = D;
        this.GX = GX;
        this.GN0 = GN0;
        this.GG = GG;
        this.GF = GF;
    }

    public BigDecimal getES() {
        return ES;
    }

    public BigDecimal getD() {
        return D;
    }

    public BigDecimal getGX() {
        return GX;
    }

    public BigDecimal getGN0() {
        return GN0;
    }

    public BigDecimal getGG() {
        return GG;
    }

    public BigDecimal getGF() {
        return GF;
    }

}
