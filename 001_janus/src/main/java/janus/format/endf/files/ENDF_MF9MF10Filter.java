/*
 * Reads one MF9 or MF10 section and puts all its radioactive products, gathered in one
 * ActivationProductsNode, to the output under the CROSS category and the section's MT. The HEAD's
 * N1 gives the count NS of TAB1 records that follow. Each TAB1 becomes a yield for MF9 or a cross
 * section for MF10, keyed by the material built from its L1 and L2. The section must then end with
 * SEND, or parseSEND throws.
 */
package janus.format.endf.files;

import janus.data.Data;
import janus.database.CategoryId;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.cross.activation.ActivationCrossSection;
import janus.format.endf.data.cross.activation.ActivationProductsNode;
import janus.format.endf.data.cross.activation.ActivationYield;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_TAB1;

import java.io.IOException;

/**
 * Filter for MF9 (multiplicities of radioactive products) and MF10 (production cross sections of
 * radioactive products). Each of the NS TAB1 records gives one product, IZAP (L1) in the state LFS
 * (L2).
 */
public class ENDF_MF9MF10Filter extends ENDF_FileFilter {
	private final int MF;

	/**
	 * @param MF 9 or 10
	 */
	public ENDF_MF9MF10Filter(int MF) {
		this.MF = MF;
	}

	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.beginMT(MT);
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int NS = head.getN1();
		ctx.statistic("MF" + MF + " NS (number of products)", "NS=" + NS);

		// With NS=0 the node stays empty and is still put.
		ActivationProductsNode node = new ActivationProductsNode();
		for (int i = 0; i < NS; i++) {
			ENDF_TAB1 tab1 = ctx.in.parseTAB1();
			MaterialId productId = ENDF_DatabaseIdConverter.ZA2MaterialId(tab1.getL1(), tab1.getL2());
			// The cast gives both branches of the conditional the common type Data.
			Data product = (MF == 9) ? (Data) new ActivationYield(productId, tab1) : new ActivationCrossSection(productId, tab1);
			node.addData(product);
		}
		ctx.in.parseSEND();
		Location location = ctx.endMT();

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, node, ctx.currentENDFRefs, location);
	}
}
