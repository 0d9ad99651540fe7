/*
 * Parses one MF4 section into an angular distribution, plus a transformation matrix when LVT is 1,
 * and stores both under the ANGULAR category keyed by MT. The HEAD gives LVT and LTT. The CONT
 * gives LI and LCT, and its N2 is passed with the matrix LIST. LCT is handed to every kind of
 * distribution. Reads from ctx.in follow the record order and end with SEND before endMT.
 */
package janus.format.endf.files;

import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.angular.AbstractAngularDistribution;
import janus.format.endf.data.angular.IsotropicAngularDistribution;
import janus.format.endf.data.angular.LegendreAngularDistribution;
import janus.format.endf.data.angular.MixedAngularDistribution;
import janus.format.endf.data.angular.TabulatedAngularDistribution;
import janus.format.endf.data.angular.TransformationMatrix;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;

import java.io.IOException;

/**
 * Filter for MF4 (angular distributions of secondary particles). After the HEAD (ZA, AWR, LVT,
 * LTT) a CONT (0, AWR, LI, LCT, NK, NM) is followed, when LVT=1, by the LIST of the transformation
 * matrix; then the distribution is isotropic (LI=1), given by Legendre coefficients (LTT=1),
 * tabulated (LTT=2), or both (LTT=3, the Legendre part first).
 */
public class ENDF_MF4Filter extends ENDF_FileFilter {

	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.beginMT(MT);
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int LVT = head.getL1();
		int LTT = head.getL2();
		ENDF_CONT cont = ctx.in.parseCONT();
		int LI = cont.getL1();
		int LCT = cont.getL2();
		ctx.statistic("MF4 representation", "LI=" + LI + " LTT=" + LTT);

		TransformationMatrix matrix = null;
		// The matrix LIST comes right after the CONT, so it must be read before any distribution
		// record.
		if (LVT == 1)
			matrix = new TransformationMatrix(LCT, cont.getN2(), ctx.in.parseLIST());

		AbstractAngularDistribution distribution;
		// When LI is 1, no more records are read and LTT is ignored.
		if (LI == 1) {
			distribution = new IsotropicAngularDistribution(LCT);
		} else {
			switch (LTT) {
			case 1:
				distribution = new LegendreAngularDistribution(LCT, ctx.in.parseTAB2LIST());
				break;
			case 2:
				distribution = new TabulatedAngularDistribution(LCT, ctx.in.parseTAB2TAB1());
				break;
			case 3:
				// Java evaluates arguments left to right, so the TAB2LIST is parsed before the
				// TAB2TAB1. This matches the record order, with the Legendre part first.
				distribution = new MixedAngularDistribution(LCT, ctx.in.parseTAB2LIST(), ctx.in.parseTAB2TAB1());
				break;
			default:
				throw new ENDF_Exception("MF4 : unknown LTT", LTT);
			}
		}
		ctx.in.parseSEND();
		Location location = ctx.endMT();

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.ANGULAR);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, distribution, ctx.currentENDFRefs, location);
		// Both entries share the same refs and location. The matrix is stored only when LVT was 1,
		// and after the distribution.
		if (matrix != null)
			ctx.output.put(refs, matrix, ctx.currentENDFRefs, location);
	}
}
