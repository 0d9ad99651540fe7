/*
 * Holds unresolved-resonance parameters in which every width varies with energy, and each J set
 * carries its own energy points. The constructor reads I, AP and NLS from a CONT record, then
 * builds ℓ sets from paired conts[i] and lists[i]. The HTML view nests a header per ℓ and a
 * subheader per J. Each J gets a summary of AMUX to AMUF and INT, then one table row per energy
 * point. getTable flattens everything into one row per energy point, repeating the ℓ and J values.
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

public class UnresolvedResonancesCaseC extends UnresolvedRangeResonancesData {

    public static final long serialVersionUID = 5350643909130537284L;

    private final Spin I; // target spin
    private final BigDecimal AP; // scattering radius (in 10--12 cm)
    // otherwise it comes in a combination AP(E) = AP(0)+dAP*sqrt(E)
    // where d AP = SHF(l,\rho ) - SHF(l,\rho (0)) .

    private final UnresolvedResonancesCaseCLValueSet[] lValueSets;

    public UnresolvedResonancesCaseC(BigDecimal EL, BigDecimal EH, ENDF_CONT cont,
            ENDF_CONT[] conts, ENDF_LIST[][] lists) throws ENDF_Exception {
        super(EL, EH);
        // CONT header : C1=I, C2=AP, N1=NLS
        I = Spin.parse(cont.getC1());
        AP = cont.getC2();

        // NLS sizes lValueSets. lists[i] holds all J lists for the ℓ set whose header is conts[i].
        int NLS = cont.getN1();
        lValueSets = new UnresolvedResonancesCaseCLValueSet[NLS];

        for (int i = 0; i < conts.length; i++) {
            // Each ℓ set checks its own list count and list lengths, so a bad record stops
            // construction with ENDF_Exception.
            lValueSets[i] = new UnresolvedResonancesCaseCLValueSet(conts[i], lists[i]);
        }
    }

    @Override
    public String getFormalismName() {
        return "single-level Breit-Wigner (case C)";
    }

    @Override
    public Info getInfoHTML() throws InfoException {
        // The stylesheet is the same resonances.css resource used by the other formalisms, loaded
        // relative to this class.
        String css = InfoHTML.loadCSSResource(getClass(), "resonances.css");
        InfoHTML info = new InfoHTML("Resonances", css);
        infoTitle(info, false);
        info.add("<p>");
        infoSpinILine(info, I);
        infoScatteringRadiusLine(info, AP);
        infoLValuesLine(info, lValueSets);
        info.add("</p>");

        for (int l = 0; l < lValueSets.length; l++) {
            UnresolvedResonancesCaseCLValueSet lValueSet = lValueSets[l];
            info.addHeaderHTML("\u2113-value " + lValueSet.getLValue(), 2);
            info.add("<p>");
            info.add("AWRI=" + lValueSet.getAWRI() + "<br/>");
            // Unlike case B, energy points belong to each J set, so each J gets its own heading
            // and table.
            UnresolvedResonancesCaseCJValueSet[] jValueSets = lValueSet.getJValues();
            for (int j = 0; j < jValueSets.length; j++) {
                UnresolvedResonancesCaseCJValueSet jValueSet = jValueSets[j];
                info.addHeaderHTML("J = " + jValueSet.getJ().toString(), 3);
                info.add("<p>");
                // Add a short summary before the table
                StringBuffer sb = new StringBuffer();
                sb.append("AMUX=").append(jValueSet.getAMUX().stripTrailingZeros());
                sb.append(" AMUN=").append(jValueSet.getAMUN().stripTrailingZeros());
                sb.append(" AMUG=").append(jValueSet.getAMUG().stripTrailingZeros());
                sb.append(" AMUF=").append(jValueSet.getAMUF().stripTrailingZeros());
                sb.append("<br/>");
                info.add(sb.toString());

                // INT is shown as the raw integer read from the list's L1 field.
                info.add("Interpolation scheme between the cross sections obtained from average "
                        + "resonance parameters (INT) : " + jValueSet.getINT());
                info.add("</p>");
                UnresolvedResonancesCaseCParameters[] params = jValueSet.getParams();
                info.beginTable();
                info.beginTableRow();
                info.addTableCellHTML("ES");
                info.addTableCellHTML("D");
                info.addTableCellHTML("GX");
                info.addTableCellHTML("GN0");
                info.addTableCellHTML("GG");
                info.addTableCellHTML("GF");
                info.endTableRow();
                // Each energy point carries all of its widths, so rows need no spans, unlike the
                // case B layout.
                for (int i = 0; i < params.length; i++) {
                    UnresolvedResonancesCaseCParameters p = params[i];
                    info.beginTableRow("res");
                    info.addTableCellHTML(infoEnergy(p.getES()));
                    info.addTableCellHTML(p.getD().stripTrailingZeros().toString());
                    info.addTableCellHTML(p.getGX().stripTrailingZeros().toString());
                    info.addTableCellHTML(p.getGN0().stripTrailingZeros().toString());
                    info.addTableCellHTML(p.getGG().stripTrailingZeros().toString());
                    info.addTableCellHTML(p.getGF().stripTrailingZeros().toString());
                    info.endTableRow();
                }
                info.endTable();
            }
        }

        return info;
    }

    @Override
    public String getTitle() {
        return "Unresolved resonances parameters";
    }

    @Override
    public Table getTable() {
        String[] headers = new String[] { "I", "\u2113", "J", "AMUX", "AMUN", "AMUG", "AMUF", "ES",
                "D", "GX", "GN0", "GG", "GF" };

        // Rows are counted in a first pass to size cells exactly. For example, one ℓ set with J
        // sets of 3 and 5 energy points gives 8 rows.
        int nbRows = 0;
        for (int l = 0; l < lValueSets.length; l++) {
            UnresolvedResonancesCaseCLValueSet lValueSet = lValueSets[l];
            for (int j = 0; j < lValueSet.getJValues().length; j++) {
                nbRows += lValueSet.getJValues()[j].getParams().length;
            }
        }

        Object[][] cells = new Object[nbRows][];
        int iRow = 0;
        for (int l = 0; l < lValueSets.length; l++) {
            UnresolvedResonancesCaseCLValueSet lValueSet = lValueSets[l];
            UnresolvedResonancesCaseCJValueSet[] jValueSets = lValueSet.getJValues();
            for (int j = 0; j < jValueSets.length; j++) {
                UnresolvedResonancesCaseCJValueSet jValueSet = jValueSets[j];
                UnresolvedResonancesCaseCParameters[] params = jValueSet.getParams();
                for (int i = 0; i < params.length; i++) {
                    UnresolvedResonancesCaseCParameters p = params[i];
                    // The thirteen columns follow the order of headers. Columns 0 to 6 repeat the
                    // range, ℓ and J values on every row of that J set.
                    cells[iRow] = new Object[13];
                    cells[iRow][0] = I;
                    cells[iRow][1] = new Integer(lValueSet.getLValue());
                    cells[iRow][2] = jValueSet.getJ();
                    cells[iRow][3] = jValueSet.getAMUX();
                    cells[iRow][4] = jValueSet.getAMUN();
                    cells[iRow][5] = jValueSet.getAMUG();
                    cells[iRow][6] = jValueSet.getAMUF();
                    // Only the energy is wrapped with its unit (eV); the other values go in as
                    // plain BigDecimal.
                    cells[iRow][7] = new BigDecimalValue(p.getES(), NuclearUnit.ELECTRONVOLT);
                    cells[iRow][8] = p.getD();
                    cells[iRow][9] = p.getGX();
                    cells[iRow][10] = p.getGN0();
                    cells[iRow][11] = p.getGG();
                    cells[iRow][12] = p.getGF();
                    iRow++;
                }
            }
        }

        return new Table(headers, cells);
    }
}
