/*
 * Holds one photon-production transition probability array read from an ENDF LIST record, and
 * presents it as a data leaf for a data pane, a 2D level-energy axis and a table. The constructor
 * checks LG and the layout of the packed array once. Every later method walks the same flat array
 * B as NT records of LG+1 numbers, and the first number of each record is a level energy in eV.
 * The rendering and tabling methods work only with the level-energy variable.
 */
package janus.format.endf.data.photonproduction;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.gui.module.data.DataPaneLabel;
import janus.gui.module.data.DataPaneValue;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.List;

public class TransitionProbabilityArray extends DataLeaf implements TableProducer {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Identifier with no state: every Id instance equals every other, so the shared ID constant
     * and any deserialized copy compare equal. decode maps only the exact code string back to ID
     * and returns null for anything else.
     */
    public static class Id extends DataLeafId {
        public static final long serialVersionUID = 5350643909130537284L;

        private Id() {
            //NOP
        }

        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Id)) return false;
            return true;
        }

        public String toString() {
            return "Transition Probability Array";
        }

        public String code() {
            return "trans_prob_array";
        }

        public static DataId decode(String str) {
            return "trans_prob_array".equals(str) ? ID : null;
        }
    }

    public static final Id ID = new Id();

    /**
     * LG is 1 or 2 and fixes the record width LG+1 used to index B; NS is the level index given by
     * the caller and is the upper bound for NT.
     */
    private int LG;
    private int NS;
    private BigDecimalValue ESns;
    private int LP;
    /**
     * Flat data from the LIST: NT consecutive records, each an energy followed by TP, or by TP and
     * GP when LG is 2.
     */
    private BigDecimal B[];
    private int NT;

    public TransitionProbabilityArray(int LG, int NS, ENDF_LIST list) throws ENDF_Exception {
        super(ID);

        // Only LG 1 and 2 are accepted here; the record width LG+1 used by every index below
        // depends on it.
        if (LG != 1 && LG != 2) throw new ENDF_Exception("MF12, LO=2, Unexpected LG option", "LG=" + LG);

        this.LG = LG;
        this.NS = NS;
        // C1 of the list is the level energy, taken in eV, and L1 is the LP photon-origin flag
        // shown in the data pane.
        this.ESns = new BigDecimalValue(list.getC1(), NuclearUnit.ELECTRONVOLT);
        this.LP = list.getL1();
        this.B = list.getDataBD();

        // The array must split into whole records: LG=2 with 9 values gives NT=3 records starting
        // at indexes 0, 3 and 6, while 8 values is rejected. NT may then not exceed NS.
        if ((B.length % (LG + 1)) != 0) throw new ENDF_Exception("MF12, LO=2, B array length should be multiple of (LG+1)", "B.length=" + B.length + ", LG=" + LG);
        this.NT = B.length / (LG + 1);
        if (this.NT > this.NS) throw new ENDF_Exception("MF12, LO=2, NT should be <= NS", "NT=" + this.NT + ", NS=" + this.NS);
    }

    public int getNT() {
        return NT;
    }

    public List getDataPaneElements() {
        final List result = new ArrayList(super.getDataPaneElements());

        switch (this.LG) {
            case 1:
                result.add(new DataPaneLabel("All transitions are \u03b3 emission (LG=1)"));
                break;
            case 2:
                result.add(new DataPaneLabel("Internal conversion or other\ncompeting processes occur (LG=2)"));
                break;
            default:
                result.add(new DataPaneLabel("Unknown LG option : " + this.LG + " !"));
                break;
        }
        result.add(new DataPaneValue("Level " + this.NS + " energy", this.ESns));
        switch (this.LP) {
            case 0:
                result.add(new DataPaneLabel("Origin of photons is\nnot designated or not known"));
                break;
            case 1:
                result.add(new DataPaneLabel("Non-primary photons"));
                break;
            case 2:
                result.add(new DataPaneLabel("Primary photons"));
                break;
            default:
                result.add(new DataPaneLabel("Unknown LP option : " + this.LP + " !"));
                break;
        }

        return result;
    }

    /**
     * Takes the first value of each record, so the result holds exactly NT energies in array
     * order; any variable other than the level energy is rejected.
     */
    public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
        if (!v.equals(Variable.E_LEVEL)) throw new IllegalArgumentException("Unexpected variable : " + v.getSymbol());

        final AbstractValue[] eLevelValues = new AbstractValue[this.NT];
        for (int i = 0; i < this.NT; i++) {
            final BigDecimalValue eLevel = new BigDecimalValue(this.B[i * (this.LG + 1)], NuclearUnit.ELECTRONVOLT);
            eLevelValues[i] = eLevel;
        }
        return new DataVariableValues(eLevelValues);
    }

    public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
        if (!v.equals(Variable.E_LEVEL)) throw new IllegalArgumentException("Unexpected variable : " + v.getSymbol());

        // Assumes B is not empty: it returns the first record's energy, and an empty array would
        // throw an index error here.
        final BigDecimalValue eFirstLevel = new BigDecimalValue(this.B[0], NuclearUnit.ELECTRONVOLT);
        return eFirstLevel;
    }

    public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException {
        if (!viewerParams.getXVariable().equals(Variable.E_LEVEL)) throw new IllegalArgumentException("Unexpected X variable : " + viewerParams.getXVariable().getSymbol());

        // Widens the range over every record energy, whatever their order.
        final ValueRange.Builder builder;
        builder = new ValueRange.Builder(false);
        for (int i = 0; i < this.NT; i++) {
            final BigDecimal ESi = this.B[i * (this.LG + 1)];
            builder.addInRange(new BigDecimalValue(ESi, NuclearUnit.ELECTRONVOLT));
        }
        return builder.getResult();
    }

    public TableType getTableTypeNeeded() {
        final TableType result;
        result = new TableType(Variable.E_LEVEL, false);
        result.setTitle("Transition Probability Array");
        return result;
    }

    public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
        if (!tablerParams.getXVariable().equals(Variable.E_LEVEL)) return new AbstractValue[0];
        final ValueRange eLevelRange = tablerParams.getRange();

        // tmp is sized for every record. When all energies fall in the requested range it is
        // returned as it is; otherwise the in-range prefix is copied, so NT=4 with 3 energies in
        // range yields a new array of length 3. A non-level X axis gives an empty array.
        final AbstractValue[] tmp = new BigDecimalValue[NT];
        int iTmp = 0;
        for (int i = 0; i < NT; i++) {
            final BigDecimalValue eLevel = new BigDecimalValue(this.B[i * (this.LG + 1)], NuclearUnit.ELECTRONVOLT);
            if (eLevelRange.isInRange(eLevel)) tmp[iTmp++] = eLevel;
        }
        if (iTmp == NT) return tmp;
        final AbstractValue[] result = new AbstractValue[iTmp];
        System.arraycopy(tmp, 0, result, 0, iTmp);
        return result;
    }

    public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
        // The headers follow LG: energy plus TP for LG=1, or TP, GP and their product for LG=2.
        // The rows built below must have the same number of cells.
        final List headersList = new ArrayList();
        headersList.add("E level");
        switch (this.LG) {
            case 1:
                headersList.add("TP");
                break;
            case 2:
                headersList.add("TP");
                headersList.add("GP");
                headersList.add("TP*GP");
                break;
            default:
                for (int i = 0; i < LG; i++) headersList.add("?" + (i + 1));
                break;
        }
        final String[] headers = (String[]) headersList.toArray(new String[0]);

        // For another X variable the table keeps its headers but has no rows.
        if (!tablerParams.getXVariable().equals(Variable.E_LEVEL)) return new Table(headers, new Object[0][headers.length]);
        final ValueRange eLevelRange = tablerParams.getRange();

        final List rowsList = new ArrayList();
        for (int i = 0; i < NT; i++) {
            // iB is the start of record i in B; TP and GP sit at iB+1 and iB+2.
            final int iB = i * (LG + 1);
            final BigDecimalValue eLevel = new BigDecimalValue(this.B[iB], NuclearUnit.ELECTRONVOLT);
            if (eLevelRange.isInRange(eLevel)) {
                final List row = new ArrayList();
                row.add(eLevel);
                switch (this.LG) {
                    case 1:
                        row.add(B[iB + 1]);
                        break;
                    case 2:
                        final BigDecimal tp = B[iB + 1];
                        final BigDecimal gp = B[iB + 2];
                        // The product column is computed here and is not stored in B; for example
                        // TP=0.5 and GP=0.8 give 0.4.
                        final BigDecimal tpgp = tp.multiply(gp);
                        row.add(tp);
                        row.add(gp);
                        row.add(tpgp);
                        break;
                    default:
                        for (int j = 0; j < LG; j++) row.add(this.B[iB + j + 1]);
                        break;
                }
                rowsList.add(row.toArray());
            }
        }
        // Only in-range records become rows, so the row count can be smaller than NT and is taken
        // from the list.
        final Object[][] cells = new Object[rowsList.size()][];
        for (int i = 0; i < cells.length; i++) cells[i] = (Object[]) rowsList.get(i);

        final Table result = new Table(headers, cells);
        return result;
    }
}
