/*
 * Holds the decoded parameters of one Adler-Adler resonance: its spin J, a flag for a negative
 * signed spin in the source, one resonance energy and one width value. It also holds the real and
 * imaginary parameters for the total, fission and capture channels. All fields are final and set
 * once by the constructor, and the getters return them as they are.
 */
package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class AdlerAdlerResonanceParameters implements Serializable {
    //TODO : implement equals(Object)
    //TODO : stabilize serialVersionUID
    public static final long serialVersionUID = 5350643909130537284L;

    private final Spin J;
    private final boolean AJnegative;
    /**
     * One energy serves all three channels, because the reader accepts a record only when its
     * total, fission and capture energies are equal.
     */
    private final BigDecimal DE;
    private final BigDecimal DW;
    private final BigDecimal GRT;
    private final BigDecimal GIT;
    private final BigDecimal GRF;
    private final BigDecimal GIF;
    private final BigDecimal GRC;
    private final BigDecimal GIC;

    public AdlerAdlerResonanceParameters(Spin J, boolean AJnegative, BigDecimal DE, BigDecimal DW, BigDecimal GRT, BigDecimal GIT, BigDecimal GRF, BigDecimal GIF, BigDecimal GRC, BigDecimal GIC) {
        this.J = J;
        this.AJnegative = AJnegative;
        this.DE = DE;
        this.DW = DW;
        this.GRT = GRT;
        this.GIT = GIT;
        this.GRF = GRF;
        this.GIF = GIF;
        this.GRC = GRC;
        this.GIC = GIC;
    }

    public Spin getJ() {
        return J;
    }

    public BigDecimal getDE() {
        return DE;
    }

    public BigDecimal getDW() {
        return DW;
    }

    public BigDecimal getGRT() {
        return GRT;
    }

    public BigDecimal getGIT() {
        return GIT;
    }

    public BigDecimal getGRF() {
        return GRF;
    }

    public BigDecimal getGIF() {
        return GIF;
    }

    public BigDecimal getGRC() {
        return GRC;
    }

    public BigDecimal getGIC() {
        return GIC;
    }

}
