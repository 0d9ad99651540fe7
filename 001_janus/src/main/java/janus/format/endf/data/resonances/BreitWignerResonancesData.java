package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

/**
 * ENDF single and multi-level Breit-Wigner resolved range resonances data.
 *
 */
public class BreitWignerResonancesData
    extends ResolvedRangeResonancesData
    implements InfoProducer {

    /** Serial Version Id */
    public static final long serialVersionUID=5350643909130537284L;

    /**
     * Multi-level (true) or single-level (false) formalism ?
     */
    private final boolean multilevel;

    /**
     * Spin I.
     */
    private final Spin I;
    
    /**
     * Scattering radius.
     */
    private final BigDecimal AP;

    /**
     * L-value sets.
     */
    private final BreitWignerLValueSet[] lValueSets;

    /**
     * Constructor.
     * @param   EL      Minimum energy to which resonances formula apply (eV).
     * @param   EH      Maximum energy to which resonances formula apply (eV).
     * @param	multilevel	Multi-level (true) or single-level (false) formalism ?
     */
    public BreitWignerResonancesData(BigDecimal EL, BigDecimal EH,
            Spin I, BigDecimal AP,
	    BreitWignerLValueSet[] lValueSets,
	    boolean multilevel) throws ENDF_Exception {
        super(EL,EH);
	this.multilevel = multilevel;
	this.I = I;
	this.AP = AP;
	this.lValueSets  = lValueSets;
    }

    /**
     * Get the name of this formalism.
     * @return		Name.
     */
    public String getFormalismName() {
	return multilevel?"Multilevel Breit-Wigner":"Single-level Breit-Wigner";
    }

    /**
     * Determine if a "competitive width" is delivered for at least one 
     * L-value set.<br>
     * LRX = 0 => no competitive width
     * @return	True if at least one set gives a competitive width.
     */
    private boolean isCompetitiveWidthPresent() {
	// A single set with LRX other than 0 is enough. An empty set list gives false.
	for(int i=0 ; i<lValueSets.length ; i++) {
	    if(lValueSets[i].getLRX() != 0)
	        return true;
	}
	return false;
    }

    /**
     * Get a resonances iterator.
     * @param   eRange  Energy range to restrict resonances to process.
     * @return		Resonances iterator.
     */
    protected ResonancesIterator getResonancesIterator(DoubleRange eRange) {
	return new BreitWignerIterator(eRange);
    }

    /**
     * Breit-Wigner table headers.
     */
    protected String[] getTableHeaders() {
	// One flag covers all sets, so a set with LRX=0 still gets a derived competitive width cell
	// when another set has one. This keeps the column count the same on every row.
	return BreitWignerResonance.getHeaders(isCompetitiveWidthPresent());
    }

    // InfoProducer interface ______________________________________________

    /**
     * Get info view.
     * @return	Info.
     */
    public Info getInfoHTML()
	    throws InfoException {
	String css = InfoHTML.loadCSSResource(getClass(),"resonances.css");
	InfoHTML info = new InfoHTML("Resonances",css);
	infoTitle(info,true);

	info.add("<p>");
	infoSpinILine(info,I);
	// A zero scattering radius is treated as not given, so its line is left out.
	if(AP.signum() != 0) {
	    infoScatteringRadiusLine(info,AP);
	}
	infoLValuesLine(info,lValueSets);
	info.add("</p>");

	for(int l=0 ; l<lValueSets.length ; l++) {
	    BreitWignerLValueSet lValueSet = lValueSets[l];

	    BreitWignerResonanceParameters[] params =
		    lValueSet.getResonancesParams();

	    info.addHeaderHTML("\u2113-value "+lValueSet.getLValue(),2);
            info.add("<p>");
	    info.add("AWRI="+lValueSet.getAWRI()+"<br/>");
	    info.add("QX="+lValueSet.getQX()+"<br/>");
            if(lValueSet.getLRX() == 0)
                info.add("no competitive width is given<br/>");
            else
                info.add("a competitive width is given<br/>");
            info.add("</p>");

	    info.beginTable();
	    info.beginTableRow();
	    info.addTableCellHTML("Resonance energy");
	    info.addTableCellHTML("J");
	    info.addTableCellHTML("&Gamma;");
	    info.addTableCellHTML("&Gamma;<sub>n</sub>");
	    info.addTableCellHTML("&Gamma;<sub>&gamma;</sub>");
	    info.addTableCellHTML("&Gamma;<sub>f</sub>");
	    // Unlike the flat table, each HTML table uses its own set's LRX, so the header and its
	    // rows always agree.
	    if(lValueSet.getLRX() != 0)
	        info.addTableCellHTML("&Gamma;x");
	    info.endTableRow();

	    for(int i=0 ; i<params.length ; i++) {
		BreitWignerResonanceParameters p = params[i];
		info.beginTableRow("res");
		info.addTableCellHTML(infoEnergy(p.getER()));
		info.addTableCellHTML(p.getJ().toString());
		info.addTableCellHTML(p.getGT().stripTrailingZeros().toString());
		info.addTableCellHTML(p.getGN().stripTrailingZeros().toString());
		info.addTableCellHTML(p.getGG().stripTrailingZeros().toString());
		info.addTableCellHTML(p.getGF().stripTrailingZeros().toString());
		if(lValueSet.getLRX() != 0) {
                    // This is the same derivation as in BreitWignerResonance.getCells: GT minus
                    // (GN+GG+GF).
                    BigDecimal GX = p.getGT().subtract(p.getGN().add(p.getGG()).add(p.getGF()));
		    info.addTableCellHTML(GX.stripTrailingZeros().toString());
		}
		info.endTableRow();

	    }
	    info.endTable();
	}

	return info;
    }

    /**
     * Breit-Wigner resonances iterator.
     */
    private class BreitWignerIterator
        extends ResonancesIterator {
	
	private int iLValue = 0;
	private int iRes = 0;
	private final boolean competitiveWidthPresent;
	
	public BreitWignerIterator(DoubleRange eRange) {
	    super(eRange);
	    // The flag is computed once when the iterator is created, so every resonance it yields
	    // uses the same cell layout.
	    competitiveWidthPresent = isCompetitiveWidthPresent();
	}

	protected Resonance findNextResonance() {

	while(iLValue < lValueSets.length) {
	    BreitWignerLValueSet lValueSet = lValueSets[iLValue];
	    BreitWignerResonanceParameters[] params =
		    lValueSet.getResonancesParams();
	    while(iRes<params.length &&
		    !eRange.isInRange(params[iRes].getER().doubleValue())
		) {
		iRes++;
	    }
	    // The index moves past the returned resonance so the next call yields the following one.
	    if(iRes<params.length) {
		Resonance r = new BreitWignerResonance(
			I,lValueSet,params[iRes],competitiveWidthPresent);
		iRes++;
		return r;
	    }
	    // The index is reset before moving on; otherwise the next set would start at the old
	    // position.
	    iRes = 0;
	    iLValue++;
	}
        return null;
	}
    }
}
