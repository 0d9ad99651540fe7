/*
 * Parses one MF14 section into a PhotonAngularDistributions node of per-photon entries and files
 * it under the ANGULAR category, keyed by the MT. The HEAD gives LI, LTT, NK and NI, and the
 * records from ctx.in must follow in order. When LI is 1, nothing more is read. Otherwise come NI
 * CONT records, then NK-NI anisotropic records of the kind LTT names, then SEND. The nested class
 * holds each anisotropic photon together with a label naming its representation.
 */
package janus.format.endf.files;

import janus.data.Function;
import janus.data.Variable;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.data.LegendreBase;
import janus.format.endf.data.photonproduction.PhotonAngDistAbstract;
import janus.format.endf.data.photonproduction.PhotonAngDistAllIsotropic;
import janus.format.endf.data.photonproduction.PhotonAngDistIsotropic;
import janus.format.endf.data.photonproduction.PhotonAngularDistributions;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.bd.BigDecimal;

import java.io.IOException;

/**
 * Filter for MF14: photon angular distributions. Either all photons are isotropic (LI=1), or the
 * first NI photons are isotropic and the NK-NI others are given as Legendre coefficients (LTT=1)
 * or tabulated (LTT=2) against the incident energy.
 */
public class ENDF_MF14Filter extends ENDF_FileFilter {

	/**
	 * Anisotropic photon angular distribution, a function of E and mu.
	 */
	public static class PhotonAngDistAnisotropic extends PhotonAngDistAbstract {
		public static final long serialVersionUID = 5350643909130537284L;

		private final String representationName;

		public PhotonAngDistAnisotropic(BigDecimal ESk, BigDecimal EGk, Function distribution, String representationName) {
			super(ESk, EGk);
			// function is inherited from PhotonAngDistAbstract. It is assigned after super, so the
			// entry holds the distribution built by parseMT.
			function = distribution;
			this.representationName = representationName;
		}

		protected String getRepresentationName() {
			return representationName;
		}
	}

	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.beginMT(MT);
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int LI = head.getL1();
		int LTT = head.getL2();
		int NK = head.getN1();
		int NI = head.getN2();
		ctx.statistic("MF14 representation", "LI=" + LI + " LTT=" + LTT);

		PhotonAngularDistributions node = new PhotonAngularDistributions();
		if (LI == 1) {
			// A single entry stands for all photons and no further record is read, so NK and NI
			// are unused in this branch.
			node.addData(new PhotonAngDistAllIsotropic());
		} else {
			// Each isotropic photon is one CONT record, passed whole to PhotonAngDistIsotropic.
			for (int i = 0; i < NI; i++) {
				node.addData(new PhotonAngDistIsotropic(ctx.in.parseCONT()));
			}
			// Starts at NI, so it runs NK-NI times: NK=5 and NI=2 give three anisotropic photons.
			// When NI is NK or more, the loop does not run and LTT is never checked.
			for (int i = NI; i < NK; i++) {
				switch (LTT) {
				case 1: {
					ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();
					Function distribution = LegendreBase.series(tab2list, true, 0);
					// The TAB2's C2 is passed as ESk and its C1 as EGk, following the
					// constructor's parameter order. The tabulated case below does the same.
					node.addData(new PhotonAngDistAnisotropic(tab2list.getC2(), tab2list.getC1(), distribution, "Legendre"));
					break;
				}
				case 2: {
					ENDF_TAB2 tab2tab1 = ctx.in.parseTAB2TAB1();
					// A two-variable tabulation over the incident energy E and mu. Each inner
					// record is built as an ENDF_Tabulated1 with no extra constructor arguments.
					Function distribution = new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.MU }, tab2tab1,
							new Class[] { ENDF_Tabulated1.class }, new Object[0]);
					node.addData(new PhotonAngDistAnisotropic(tab2tab1.getC2(), tab2tab1.getC1(), distribution, "Tabulated"));
					break;
				}
				default:
					throw new ENDF_Exception("MF14 : unknown LTT", LTT);
				}
			}
		}
		ctx.in.parseSEND();
		Location location = ctx.endMT();

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.ANGULAR);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, node, ctx.currentENDFRefs, location);
	}
}
