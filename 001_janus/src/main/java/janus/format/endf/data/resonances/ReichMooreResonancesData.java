/*
 * Holds a resolved Reich-Moore energy range: target spin I, scattering radius AP, the LAD and NLSC
 * values, and one ReichMooreLValueSet per ℓ value. The inner iterator feeds the base class's
 * resonance table. It walks those sets in order and wraps each in-range resonance as a
 * ReichMooreResonance, with column headers taken from that class. getInfoHTML writes a separate
 * summary page that lists all resonances grouped by ℓ, whether in range or not.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

public class ReichMooreResonancesData extends ResolvedRangeResonancesData implements InfoProducer {

	public static final long serialVersionUID = 5350643909130537284L;
	private final Spin I;
	private final BigDecimal AP;
	private final int LAD;
	private final int NLSC;
	private final ReichMooreLValueSet lValueSets[];
	
	/**
	 * Keeps its position between calls: iLValue selects the set and iRes the next resonance to
	 * test within it.
	 */
	private class ReichMooreIterator extends
	ResolvedRangeResonancesData.ResonancesIterator {

		private int iLValue;
		private int iRes;
		
		public ReichMooreIterator(DoubleRange range) {
			super(range);
			iLValue = 0;
			iRes = 0;
		}
		
		@Override
		protected Resonance findNextResonance() {
			while (iLValue < lValueSets.length) {
				ReichMooreLValueSet lValueSet = lValueSets[iLValue];
				ReichMooreResonanceParameters[] params = lValueSet.getResonancesParams();
				// Skips resonances whose energy lies outside eRange; nothing is sorted, so output
				// follows set order and then stored order within each set.
				while (iRes < params.length && !eRange.isInRange(params[iRes].getER().doubleValue())) {
					iRes++;
				}
				if (iRes < params.length) {
					Resonance r = new ReichMooreResonance(I, lValueSet, params[iRes]);
					// Advances before returning, so the next call starts just after this
					// resonance.
					iRes++;
					return r;
				} else {
					// Resets to the start of the next set; once every set is used up, each later
					// call returns null.
					iRes = 0;
					iLValue++;
				}
			}
			return null;
		}
		
	}
	
	public ReichMooreResonancesData(BigDecimal EL,
			BigDecimal EH, Spin SPI, BigDecimal AP, int LAD, int NLSC, ReichMooreLValueSet[] lValueSets) throws ENDF_Exception
	{
		super(EL, EH);
		
		this.I = SPI;
		this.AP = AP;
		this.LAD = LAD;
		this.NLSC = NLSC;
		this.lValueSets = lValueSets;
	}
	
	@Override
	public String getFormalismName() { return "Reich-Moore"; }

	@Override
	protected ResolvedRangeResonancesData.ResonancesIterator getResonancesIterator(DoubleRange eRange) {
		return new ReichMooreIterator(eRange);
	}
	
	@Override
	protected String[] getTableHeaders() {
		return ReichMooreResonance.getHeaders();
	}
	
	public Info getInfoHTML() throws InfoException {
		String css = InfoHTML.loadCSSResource(getClass(), RESOURCE_CSS);
		InfoHTML info = new InfoHTML("Resonances", css);
		infoTitle(info, true);
		info.add("<p>");
		infoSpinILine(info, I);
		// A zero AP is left off the page, and the same holds for APL below.
		if (AP.signum() != 0)
			infoScatteringRadiusLine(info, AP);
		// LAD=0 gets one line only; any other value also prints NLSC.
		if (LAD == 0)
			info.add("Parameters cannot be used to compute angular distributions (LAD=0)<br/>");
		else {
			info.add("Parameters can be used to compute angular distributions (LAD="+LAD+")<br/>");
			info.add("Number of l-values which must be used to converge the calculation : NLSC="+NLSC+"<br/>");
		}
		infoLValuesLine(info, lValueSets);
		info.add("</p>");
		
		for (int l = 0; l < lValueSets.length; l++) {
			
			ReichMooreLValueSet lValueSet = lValueSets[l];
			ReichMooreResonanceParameters[] params = lValueSet.getResonancesParams();
			
			// One heading, paragraph and table per ℓ value, in stored order.
			info.addHeaderHTML("\u2113-value "+lValueSet.getLValue(), 2);
			info.add("<p>");
			info.add("AWRI="+lValueSet.getAWRI()+"<br/>");
			if (lValueSet.getAPL().signum() != 0)
				info.add("ℓ-dependent scattering radius : APL="+lValueSet.getAPL().stripTrailingZeros()+" &times; 10<sup>-12</sup>cm<br/>");
			info.add("</p>");
			
			info.beginTable();
			
			info.beginTableRow();
			info.addTableCellHTML("Resonance energy");
			info.addTableCellHTML("J");
			info.addTableCellHTML("&Gamma;<sub>n</sub>");
			info.addTableCellHTML("&Gamma;<sub>&gamma;</sub>");
			info.addTableCellHTML("&Gamma;<sub>fa</sub>");
			info.addTableCellHTML("&Gamma;<sub>fb</sub>");
			info.endTableRow();
			
			for (int i=0; i<params.length; i++) {
				ReichMooreResonanceParameters p = params[i];
				info.beginTableRow("res");
				info.addTableCellHTML(infoEnergy(p.getER()));
				info.addTableCellHTML(p.getJ().toString());
				// Widths print with their signs but without trailing zeros, while the energy cell
				// uses infoEnergy's choice of unit.
				info.addTableCellHTML(p.getGN().stripTrailingZeros().toString());
				info.addTableCellHTML(p.getGG().stripTrailingZeros().toString());
				info.addTableCellHTML(p.getGFa().stripTrailingZeros().toString());
				info.addTableCellHTML(p.getGFb().stripTrailingZeros().toString());
				info.endTableRow();
			}
			
			info.endTable();
			
		}
		return info;
	}
}
