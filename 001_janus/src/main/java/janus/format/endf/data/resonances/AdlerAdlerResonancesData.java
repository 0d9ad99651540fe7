/*
 * Holds Adler-Adler resolved-range resonance data (target spin, scattering radius, AWRI, LI flag,
 * background constants and L-value sets), renders it as an HTML info page, and supplies an
 * energy-filtered resonance iterator. The iterator walks the L-value sets in array order and the
 * resonances within each set. It keeps its position in two index fields, so each call continues
 * where the previous one stopped. Every resonance it yields shares this object's spin, scattering
 * radius, AWRI and background constants.
 */
package janus.format.endf.data.resonances;

import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

/**
 * ENDF Adler-Adler resolved range resonances data.
 *
 */
public class AdlerAdlerResonancesData
    extends ResolvedRangeResonancesData
    implements InfoProducer {

    /** Serial Version Id */
    public static final long serialVersionUID=5350643909130537284L;

    /**
     * Spin I.
     */
    private final Spin I;
    
    /**
     * Scattering radius.
     */
    private final BigDecimal AP;

    /**
     * AWRI parameter.
     */
    private final BigDecimal AWRI;

    /**
     * LI parameter.
     */
    private final int LI;

    /**
     * Background constants.
     */
    private final AdlerAdlerBackgroundConstants backgroundConstants;
    
    /**
     * L-value sets.
     */
    private final AdlerAdlerLValueSet[] lValueSets;

    /**
     * Constructor.
     * @param   EL      Minimum energy to which resonances formula apply (eV).
     * @param   EH      Maximum energy to which resonances formula apply (eV).
     */
    public AdlerAdlerResonancesData(BigDecimal EL, BigDecimal EH,
                            Spin I, BigDecimal AP, BigDecimal AWRI,
			    int LI,
			    AdlerAdlerBackgroundConstants backgroundConstants,
			    AdlerAdlerLValueSet[] lValueSets) {
        // The energy bounds go to the parent class; the other arguments are stored by reference,
        // so the lValueSets array is shared with the caller.
        super(EL,EH);
	this.I = I;
	this.AP = AP;
	this.AWRI = AWRI;
	this.LI = LI;
	this.backgroundConstants = backgroundConstants;
	this.lValueSets = lValueSets;
    }

    /**
     * Get the name of this formalism.
     * @return		Name.
     */
    public String getFormalismName() {
	return "Adler-Adler";
    }

    /**
     * Get a resonances iterator.
     * @param   eRange  Energy range to restrict resonances to process.
     * @return		Resonances iterator.
     */
    protected ResonancesIterator getResonancesIterator(DoubleRange eRange) {
	// Each call returns a fresh iterator whose cursor starts at the first resonance of the first
	// L-value set, so separate iterations do not affect each other.
	return new AdlerAdlerIterator(eRange);
    }
    
    /**
     * Adler-Adler table headers.
     */
    protected String[] getTableHeaders() {
        return new String[] {
		"Er", "I", "\u2113", "J", "\u03bd",
		"Gt", "Ht", "Gf", "Hf", "G\u03b3", "H\u03b3" };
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
	// signum ignores scale, so a radius written as 0.00 also counts as zero and the
	// scattering-radius line is left out.
	if(AP.signum() != 0) {
	    infoScatteringRadiusLine(info,AP);
	}
	info.add("Parameters given : ");
	// Values 1 to 7 get a readable description; any other value is shown raw, for example LI=9
	// prints "LI=9".
	switch(LI) {
	case 1 :  info.add("total widths only") ;  break ;
	case 2 :  info.add("fission widths only") ;  break ;
	case 3 :  info.add("total and fission widths") ;  break ;
	case 4 :  info.add("radiative capture widths only") ;  break ;
	case 5 :  info.add("total and capture widths") ;  break ;
	case 6 :  info.add("fission and capture widths") ;  break ;
	case 7 :  info.add("total, fission, and capture widths") ;  break ;
	default :  info.add("LI="+LI) ;
	}
	info.add("<br/>");
	infoLValuesLine(info,lValueSets);
	info.add("</p>");

	info.addHeader("Background constants",2);
	info.add("<ul>");
	info.add("<li>Total cross section : ");
	info.add(backgroundConstants.getHTMLTotal());
	info.add("</li>");
	info.add("<li>Radiative capture cross section : ");
	info.add(backgroundConstants.getHTMLCapture());
	info.add("</li>");
	// Total and capture background rows are always written; the fission row appears only when the
	// constants report fission data.
	if(backgroundConstants.isFissionGiven()) {
	    info.add("<li>Fission cross section : ");
	    info.add(backgroundConstants.getHTMLFission());
	    info.add("</li>");
	}
	info.add("</ul>");

	// Each L-value set gets its own heading and table in array order; a set with no resonances
	// still gets its heading and header row.
	for(int l=0 ; l<lValueSets.length ; l++) {
	    AdlerAdlerLValueSet lValueSet = lValueSets[l];

	    AdlerAdlerResonanceParameters[] params =
		    lValueSet.getResonancesParams();

	    info.addHeaderHTML("\u2113-value "+lValueSet.getLValue(),2);

	    info.beginTable();
	    info.beginTableRow();
	    info.addTableCellHTML("Resonance energy (&mu;)");
	    info.addTableCellHTML("J");
	    info.addTableCellHTML("&Gamma;/2 (v)");
	    info.addTableCellHTML("G<sup>T</sup>");
	    info.addTableCellHTML("H<sup>T</sup>");
	    info.addTableCellHTML("G<sup>f</sup>");
	    info.addTableCellHTML("H<sup>f</sup>");
	    info.addTableCellHTML("G<sup>&gamma;</sup>");
	    info.addTableCellHTML("H<sup>&gamma;</sup>");
	    info.endTableRow();

	    for(int i=0 ; i<params.length ; i++) {
		AdlerAdlerResonanceParameters p = params[i];
		info.beginTableRow("res");
		info.addTableCellHTML(infoEnergy(p.getDE()));
		info.addTableCellHTML(p.getJ().toString());
		// stripTrailingZeros drops padding zeros, so a width stored as 1.500 is shown as 1.5.
		info.addTableCellHTML(p.getDW().stripTrailingZeros().toString());
		info.addTableCellHTML(p.getGRT().stripTrailingZeros().toString());
		info.addTableCellHTML(p.getGIT().stripTrailingZeros().toString());
		info.addTableCellHTML(p.getGRF().stripTrailingZeros().toString());
		info.addTableCellHTML(p.getGIF().stripTrailingZeros().toString());
		info.addTableCellHTML(p.getGRC().stripTrailingZeros().toString());
		info.addTableCellHTML(p.getGIC().stripTrailingZeros().toString());
		info.endTableRow();

	    }
	    info.endTable();
	}

	return info;
    }

    /**
     * Adler-Adler resonances iterator.
     */
    private class AdlerAdlerIterator
        extends ResonancesIterator {
	
	/**
	 * iLValue indexes the current set in lValueSets; iRes indexes the next resonance to examine
	 * within that set.
	 */
	private int iLValue = 0;
	private int iRes = 0;
	
	public AdlerAdlerIterator(DoubleRange eRange) {
	    super(eRange);
	}

	protected Resonance findNextResonance() {

        while(iLValue < lValueSets.length) {
	    AdlerAdlerLValueSet lValueSet = lValueSets[iLValue];
	    AdlerAdlerResonanceParameters[] params =
		    lValueSet.getResonancesParams();
	    // Resonances whose energy DE, converted to double, falls outside eRange are skipped one by
	    // one.
	    while(iRes<params.length &&
		    !eRange.isInRange(params[iRes].getDE().doubleValue())
		) {
		iRes++;
	    }
	    if(iRes<params.length) {
		// AP is passed as a double while AWRI stays a BigDecimal.
		Resonance r = new AdlerAdlerResonance(
			I,lValueSet.getLValue(),params[iRes],backgroundConstants,
			AP.doubleValue(), AWRI);
		// Moves past the returned resonance so the next call resumes at the following entry.
		iRes++;
		return r;
	    }
	    // iRes must be reset before moving to the next set, or that set would be scanned from the
	    // old position.
	    iRes = 0;
	    iLValue++;
	}
        // Returning null marks the end; iLValue now equals the array length, so later calls also
        // return null.
        return null;
	}

    }
}
