package janus.format.endf.files;

import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_HEAD;

import java.io.IOException;

/**
 * Filter for MF4 (angular distributions of secondary particles). The representation (LTT) is
 * counted and the section is registered with its location, but its content is not displayed: no
 * data class holds these distributions yet.
 */
public class ENDF_MF4Filter extends ENDF_FileFilter {

	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.beginMT(MT);
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		ctx.statistic("MF4 representation", "LTT=" + head.getL2());
		ctx.statistic("MF4 not displayed", "MT=" + MT);
		ENDF_ZapFilter.skipMT(ctx, MT);
		Location location = ctx.endMT();

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.ANGULAR);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, null, ctx.currentENDFRefs, location);
	}
}
