/*
 * Parses and holds the Adler-Adler background polynomial coefficients from one ENDF LIST record.
 * They come as sets of six values: total (AT1-AT4, BT1-BT2), optional fission (AF, BF) and capture
 * (AC, BC). The constructor reads N2 as NX, checks that N1 equals 6*NX, fills the fields in
 * sequence from the list data and sets fissionGiven from NX. Getters expose the total set, and
 * three HTML formatters render each set as subscripted name=value pairs.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class AdlerAdlerBackgroundConstants implements Serializable {
    //TODO : implement equals(Object)
    //TODO : stabilize serialVersionUID
    public static final long serialVersionUID = 5350643909130537284L;

    private final BigDecimal AT1;
    private final BigDecimal AT2;
    private final BigDecimal AT3;
    private final BigDecimal AT4;
    private final BigDecimal BT1;
    private final BigDecimal BT2;
    private final BigDecimal AF1;
    private final BigDecimal AF2;
    private final BigDecimal AF3;
    private final BigDecimal AF4;
    private final BigDecimal BF1;
    private final BigDecimal BF2;
    private final BigDecimal AC1;
    private final BigDecimal AC2;
    private final BigDecimal AC3;
    private final BigDecimal AC4;
    private final BigDecimal BC1;
    private final BigDecimal BC2;
    /**
     * True only for NX=3; when false, every AF and BF field is null.
     */
    private final boolean fissionGiven;

    public AdlerAdlerBackgroundConstants(ENDF_LIST list) throws ENDF_Exception {
        final int NX = list.getN2();

        // Each set holds six values, so NX=2 needs 12 data values and NX=3 needs 18; any other N1
        // is rejected before the data is read.
        if (list.getN1() != (6 * NX)) throw new ENDF_Exception("Adler-Adler : unexpected list length", "list.length=" + list.getN1() + " NX=" + NX);

        final BigDecimal[] d = list.getDataBD();

        // i is a running cursor into d; the order of assignments inside each case is the order in
        // which the values appear in the list.
        int i = 0;
        switch (NX) {
            // Two sets: total, then capture, with the six fission fields left null.
            case 2:
                AT1 = d[i++];
                AT2 = d[i++];
                AT3 = d[i++];
                AT4 = d[i++];
                BT1 = d[i++];
                BT2 = d[i++];
                BF2 = null;
                BF1 = null;
                AF4 = null;
                AF3 = null;
                AF2 = null;
                AF1 = null;
                AC1 = d[i++];
                AC2 = d[i++];
                AC3 = d[i++];
                AC4 = d[i++];
                BC1 = d[i++];
                BC2 = d[i++];

                fissionGiven = false;
                break;
            // Three sets in the order total, fission, capture, so capture starts at index 12
            // instead of 6.
            case 3:
                AT1 = d[i++];
                AT2 = d[i++];
                AT3 = d[i++];
                AT4 = d[i++];
                BT1 = d[i++];
                BT2 = d[i++];
                AF1 = d[i++];
                AF2 = d[i++];
                AF3 = d[i++];
                AF4 = d[i++];
                BF1 = d[i++];
                BF2 = d[i++];
                AC1 = d[i++];
                AC2 = d[i++];
                AC3 = d[i++];
                AC4 = d[i++];
                BC1 = d[i++];
                BC2 = d[i++];
                fissionGiven = true;
                break;
            // NX values other than 2 or 3 are rejected even when N1 matches; for example NX=1 with
            // N1=6 still throws.
            default:
                throw new ENDF_Exception("Adler-Adler : unexpected NX value", "NX=" + NX);
        }
    }

    public boolean isFissionGiven() {
        return fissionGiven;
    }

    public BigDecimal getAT1() {
        return AT1;
    }

    public BigDecimal getAT2() {
        return AT2;
    }

    public BigDecimal getAT3() {
        return AT3;
    }

    public BigDecimal getAT4() {
        return AT4;
    }

    public BigDecimal getBT1() {
        return BT1;
    }

    public BigDecimal getBT2() {
        return BT2;
    }

    /**
     * A zero of any scale prints as 0; other values have their trailing zeros removed before
     * printing.
     */
    private String bdToString(BigDecimal bd) {
        return bd.signum() == 0 ? "0" : bd.stripTrailingZeros().toString();
    }

    public String getHTMLTotal() {
        final StringBuffer sb = new StringBuffer();
        sb.append("AT<sub>1</sub>=").append(bdToString(AT1));
        sb.append(", AT<sub>2</sub>=").append(bdToString(AT2));
        sb.append(", AT<sub>3</sub>=").append(bdToString(AT3));
        sb.append(", AT<sub>4</sub>=").append(bdToString(AT4));
        sb.append(", BT<sub>1</sub>=").append(bdToString(BT1));
        sb.append(", BT<sub>2</sub>=").append(bdToString(BT2));
        return sb.toString();
    }

    public String getHTMLCapture() {
        final StringBuffer sb = new StringBuffer();
        sb.append("AC<sub>1</sub>=").append(bdToString(AC1));
        sb.append(", AC<sub>2</sub>=").append(bdToString(AC2));
        sb.append(", AC<sub>3</sub>=").append(bdToString(AC3));
        sb.append(", AC<sub>4</sub>=").append(bdToString(AC4));
        sb.append(", BC<sub>1</sub>=").append(bdToString(BC1));
        sb.append(", BC<sub>2</sub>=").append(bdToString(BC2));
        return sb.toString();
    }

    /**
     * Expects isFissionGiven() to be true: with NX=2 the fission fields are null, and bdToString
     * dereferences its argument.
     */
    public String getHTMLFission() {
        final StringBuffer sb = new StringBuffer();
        sb.append("AF<sub>1</sub>=").append(bdToString(AF1));
        sb.append(", AF<sub>2</sub>=").append(bdToString(AF2));
        sb.append(", AF<sub>3</sub>=").append(bdToString(AF3));
        sb.append(", AF<sub>4</sub>=").append(bdToString(AF4));
        sb.append(", BF<sub>1</sub>=").append(bdToString(BF1));
        sb.append(", BF<sub>2</sub>=").append(bdToString(BF2));
        return sb.toString();
    }
}
