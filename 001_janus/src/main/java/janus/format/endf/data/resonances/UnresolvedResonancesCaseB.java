/*
 * Holds unresolved-resonance parameters whose fission widths vary over one energy grid shared by
 * the whole range, and shows them as HTML or as a flat table. The constructor reads the target
 * spin, the scattering radius and the NE energies from a LIST header. It then hands each ℓ group
 * to UnresolvedResonancesCaseBLValueSet with the same NE, so each GF array lines up index by index
 * with energies. Both getInfoHTML and getTable walk ℓ sets, then spin sequences, then energies.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.view.table.Table;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoHTML;

public class UnresolvedResonancesCaseB extends UnresolvedRangeResonancesData {

    public static final long serialVersionUID = 5350643909130537284L;

    private final Spin I; // target spin
    private final BigDecimal AP; // the scattering radius in 10^(-12) cm if NRO=0 and 1
    // otherwise it comes in a combination AP(E) = AP(0)+dAP*sqrt(E)
    // where d AP = SHF(l,\rho ) - SHF(l,\rho (0)) .
    private final BigDecimal[] energies; // the NE energy points

    /**
     * One entry per ℓ value. The array is sized from NLS in the header and filled from the lists
     * array, where conts[i] and lists[i] describe the same ℓ set.
     */
    private final UnresolvedResonancesCaseBLValueSet[] lValueSets;

    public UnresolvedResonancesCaseB(BigDecimal EL, BigDecimal EH, ENDF_LIST list,
            ENDF_CONT[] conts, ENDF_LIST[][] lists) throws ENDF_Exception {
        super(EL, EH);
        // LIST header : C1=I, C2=AP, N1=NE, N2=NLS, followed by the NE energies
        I = Spin.parse(list.getC1());
        AP = list.getC2();
        // NE is used both for the energy copy and for each ℓ set's length check, which keeps
        // energies and every GF array the same length.
        int NE = list.getN1();
        int NLS = list.getN2();
        energies = new BigDecimal[NE];

        // only the first NE values of the list are energies
        System.arraycopy(list.getDataBD(), 0, energies, 0, NE);

        lValueSets = new UnresolvedResonancesCaseBLValueSet[NLS];
        for (int i = 0; i < lists.length; i++) {
            // Passing NE lets the ℓ set require NE+6 values per list and slice out exactly NE
            // fission widths.
            lValueSets[i] = new UnresolvedResonancesCaseBLValueSet(NE, conts[i], lists[i]);
        }
    }

    @Override
    public String getFormalismName() {
        return "single-level Breit-Wigner (case B)";
    }

    @Override
    public Info getInfoHTML() throws InfoException {
        // The stylesheet is loaded as a resource relative to this class, so resonances.css has to
        // sit in the same package in the resources.
        String css = InfoHTML.loadCSSResource(getClass(), "resonances.css");
        InfoHTML info = new InfoHTML("Resonances", css);

        infoTitle(info, false);
        info.add("<p>");
        infoSpinILine(info, I);
        infoScatteringRadiusLine(info, AP);
        infoLValuesLine(info, lValueSets);
        info.add("</p>");

        for (int l = 0; l < lValueSets.length; l++) {
            UnresolvedResonancesCaseBLValueSet lValueSet = lValueSets[l];
            UnresolvedResonancesCaseBParameters[] params = lValueSet.getParams();
            info.addHeaderHTML("\u2113-value " + lValueSet.getLValue(), 2);
            info.add("<p>");
            info.add("AWRI=" + lValueSet.getAWRI() + "<br/>");
            // The energy count sets how many rows each spin sequence takes in the HTML table.
            int nbEnergies = energies.length;
            info.beginTable();
            // Header row
            info.beginTableRow();
            info.addTableCellHTML("D");
            info.addTableCellHTML("J");
            info.addTableCellHTML("AMUN");
            info.addTableCellHTML("MUF");
            info.addTableCellHTML("GN0");
            info.addTableCellHTML("GG");
            info.addTableCellHTML("E");
            info.addTableCellHTML("GF");
            info.endTableRow();
            for (int i = 0; i < params.length; i++) {
                UnresolvedResonancesCaseBParameters p = params[i];
                info.beginTableRow("res");
                // The six per-sequence cells are written once with a span of nbEnergies. The loop
                // below then emits only E and GF for the remaining energies. With NE=3, a sequence
                // takes one full row plus two rows of two cells each.
                info.addTableCellHTML(p.getD().stripTrailingZeros().toString(), 1, nbEnergies);
                info.addTableCellHTML(p.getJ().toString(), 1, nbEnergies);
                info.addTableCellHTML(p.getAMUN().stripTrailingZeros().toString(), 1, nbEnergies);
                info.addTableCellHTML(Integer.toString(p.getMUF()), 1, nbEnergies);
                info.addTableCellHTML(p.getGN0().stripTrailingZeros().toString(), 1, nbEnergies);
                info.addTableCellHTML(p.getGG().stripTrailingZeros().toString(), 1, nbEnergies);
                // The first energy and its fission width share the row that carries the
                // per-sequence values.
                info.addTableCellHTML(infoEnergy(energies[0]), 1, 1);
                info.addTableCellHTML(p.getGF()[0].stripTrailingZeros().toString(), 1, 1);
                info.endTableRow();
                // The loop starts at 1 because index 0 was written in the full row above.
                for (int j = 1; j < nbEnergies; j++) {
                    info.beginTableRow("res");
                    info.addTableCellHTML(infoEnergy(energies[j]), 1, 1);
                    info.addTableCellHTML(p.getGF()[j].stripTrailingZeros().toString(), 1, 1);
                    info.endTableRow();
                }
            }
            info.endTable();
        }

        return info;
    }

    @Override
    public String getTitle() {
        return "Unresolved resonances parameters";
    }

    @Override
    public Table getTable() {
        String[] headers = new String[] { "I", "\u2113", "J", "D", "AMUN", "MUF", "GN0", "GG", "E",
                "GF" };

        int nbEnergies = energies.length;

        // Rows are counted first to size cells: the sum over ℓ sets of sequences times NE. For
        // example, 2 sequences in one set and 1 in another with 4 energies give 12 rows.
        int nbRows = 0;
        for (int l = 0; l < lValueSets.length; l++) {
            nbRows += lValueSets[l].getParams().length * nbEnergies;
        }

        Object[][] cells = new Object[nbRows][];
        int iRow = 0;
        for (int l = 0; l < lValueSets.length; l++) {
            UnresolvedResonancesCaseBLValueSet lValueSet = lValueSets[l];
            UnresolvedResonancesCaseBParameters[] params = lValueSet.getParams();
            for (int i = 0; i < params.length; i++) {
                UnresolvedResonancesCaseBParameters p = params[i];
                for (int j = 0; j < nbEnergies; j++) {
                    // The ten columns follow the order of headers, and columns 0 to 7 repeat for
                    // every energy of the same sequence.
                    cells[iRow] = new Object[10];
                    cells[iRow][0] = I;
                    cells[iRow][1] = new Integer(lValueSet.getLValue());
                    cells[iRow][2] = p.getJ();
                    cells[iRow][3] = p.getD();
                    cells[iRow][4] = p.getAMUN();
                    cells[iRow][5] = new Integer(p.getMUF());
                    cells[iRow][6] = p.getGN0();
                    cells[iRow][7] = p.getGG();
                    // Only the energy is wrapped with its unit (eV); the widths go in as plain
                    // BigDecimal values.
                    cells[iRow][8] = new BigDecimalValue(energies[j], NuclearUnit.ELECTRONVOLT);
                    // Index j pairs the width with energies[j], which relies on the NE+6 length
                    // check in the ℓ set.
                    cells[iRow][9] = p.getGF()[j];
                    iRow++;
                }
            }
        }

        return new Table(headers, cells);
    }
}
