/*
 * Reads one MF5 section from the context's input and puts the secondary energy distribution it
 * holds to the output under the section's MT. The HEAD record's N1 gives the number NK of
 * subsections. Each subsection starts with a fractional-probability TAB1 whose L2 selects the law
 * LF, and only LF=1 is kept, as a TabulatedEnergyDistribution over E then E'. The section is read
 * through to its SEND whatever LF it holds, so the input is left on the line after the section.
 */
package janus.format.endf.files;

import janus.data.Variable;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.data.energydistrib.CompleteEnergyDistribution;
import janus.format.endf.data.energydistrib.EnergyDistributionComposant;
import janus.format.endf.data.energydistrib.FractionnalProbability;
import janus.format.endf.data.energydistrib.PartialEnergyDistribution;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

import java.io.IOException;

/**
 * Filter for MF5: energy distributions of secondary particles. Each of the NK subsections gives
 * the fractional probability p(E) of a partial distribution f(E->E'). The tabulated partial
 * distributions (LF=1) are displayed; a section holding analytic ones (LF=5, 7, 9, 11, 12) is
 * read through but not displayed.
 */
public class ENDF_MF5Filter extends ENDF_FileFilter {

	/**
	 * Tabulated partial energy distribution (LF=1): a TAB2 over E of TAB1 over E'.
	 */
	public static class TabulatedEnergyDistribution extends PartialEnergyDistribution {
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Wraps the TAB2 read by parseTAB2TAB1 as a two-variable table, with E for the TAB2 level
		 * and E_PRIME for its records, and ENDF_Tabulated1 given as the class of the inner
		 * records.
		 */
		public TabulatedEnergyDistribution(ENDF_TAB2 tab2tab1) throws ENDF_Exception {
			super(new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.E_PRIME }, tab2tab1,
					new Class[] { ENDF_Tabulated1.class }, new Object[0]));
		}

		public String getRepresentationName() {
			return "Tabulated";
		}

		public PlotProperty getDefaultPlotProperty() {
			return new ContinuousPlotProperty();
		}
	}

	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.beginMT(MT);
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int NK = head.getN1();

		// Slots of analytic subsections stay null; the array is only output when every subsection
		// was LF=1.
		EnergyDistributionComposant[] components = new EnergyDistributionComposant[NK];
		boolean allTabulated = true;
		for (int k = 0; k < NK; k++) {
			ENDF_TAB1 probability = ctx.in.parseTAB1();
			int LF = probability.getL2();
			ctx.statistic("MF5 representation", "LF=" + LF);
			switch (LF) {
			case 1:
				// The index k+1 counts subsections from 1, e.g. 1 and 2 when NK=2.
				components[k] = new EnergyDistributionComposant(k + 1, NK,
						new TabulatedEnergyDistribution(ctx.in.parseTAB2TAB1()), new FractionnalProbability(probability));
				break;
			case 5:
			case 11:
				// LF=5 and 11 carry two more TAB1 records after the probability, and LF=7, 9 and
				// 12 carry one. They are read and dropped so the next subsection starts on the
				// right line.
				ctx.in.parseTAB1();
				ctx.in.parseTAB1();
				allTabulated = false;
				break;
			case 7:
			case 9:
			case 12:
				ctx.in.parseTAB1();
				allTabulated = false;
				break;
			default:
				// An unknown LF leaves the rest of the section unread; parseMaterial reports the
				// exception and skips to SEND.
				throw new ENDF_Exception("MF5 : unknown LF", LF);
			}
		}
		ctx.in.parseSEND();
		Location location = ctx.endMT();

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.ENERGETIC);
		refs.setDatablockId(new ReactionId(MT));
		// A single analytic subsection hides the whole section, though its refs and location are
		// still put, with null in place of data.
		if (!allTabulated) {
			ctx.statistic("MF5 not displayed", "analytic distribution in MT=" + MT);
			ctx.output.put(refs, null, ctx.currentENDFRefs, location);
			return;
		}
		ctx.output.put(refs, new CompleteEnergyDistribution(components), ctx.currentENDFRefs, location);
		// With several partial distributions, each one is shown too
		if (NK > 1) {
			for (int k = 0; k < NK; k++) {
				ctx.output.put(refs, components[k], ctx.currentENDFRefs, location);
			}
		}
	}
}
