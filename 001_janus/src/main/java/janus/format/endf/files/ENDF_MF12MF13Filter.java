/*
 * Parses one MF12 or MF13 section into either a transition probability array or a node of
 * per-photon data. The result is filed under the CROSS category, with the MT as reaction id. The
 * HEAD's L1 chooses the MF12 representation and its N1 gives the photon count. Reads from ctx.in
 * must follow the record order exactly and end with SEND before endMT closes the location.
 */
package janus.format.endf.files;

import janus.data.Data;
import janus.data.DataNode;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.photonproduction.PhotonProductionCrossSection;
import janus.format.endf.data.photonproduction.PhotonProductionCrossSections;
import janus.format.endf.data.photonproduction.PhotonProductionMultiplicities;
import janus.format.endf.data.photonproduction.PhotonProductionMultiplicity;
import janus.format.endf.data.photonproduction.TransitionProbabilityArray;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_TAB1;

import java.io.IOException;

/**
 * Filter for MF12 (photon production multiplicities) and MF13 (photon production cross
 * sections). The NK photons are each given by a TAB1 (EG, ES, LP, LF); with more than one photon a
 * TAB1 of the total comes first. MF12 may instead give transition probability arrays (LO=2).
 */
public class ENDF_MF12MF13Filter extends ENDF_FileFilter {
	private final int MF;

	/**
	 * @param MF 12 or 13
	 */
	public ENDF_MF12MF13Filter(int MF) {
		this.MF = MF;
	}

	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.beginMT(MT);
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		Data data;
		// For MF13, L1 is never examined, so any value falls to the per-photon branch. Here the
		// HEAD's L2 and N1 are passed to the array together with the following LIST.
		if (MF == 12 && head.getL1() == 2) {
			ctx.statistic("MF12 LO (representation)", "LO=2 (transition probability arrays)");
			data = new TransitionProbabilityArray(head.getL2(), head.getN1(), ctx.in.parseLIST());
		} else {
			if (MF == 12) {
				if (head.getL1() != 1) throw new ENDF_Exception("MF12 : unknown LO", head.getL1());
				ctx.statistic("MF12 LO (representation)", "LO=1 (multiplicities)");
			}
			int NK = head.getN1();
			// The cast only gives the conditional a common type. Both node kinds are filled the
			// same way, and newPhoton picks the photon kind from MF.
			DataNode node = (MF == 12) ? (DataNode) new PhotonProductionMultiplicities() : new PhotonProductionCrossSections();
			// The total, when present, is the first TAB1 after the HEAD, so it is added first.
			// NK=3 reads four TAB1 records (the total, then three photons). NK=1 reads one TAB1
			// and adds no total. NK=0 reads none and leaves the node empty.
			if (NK > 1) node.addData(newPhoton(true, ctx.in.parseTAB1()));
			for (int k = 0; k < NK; k++) {
				node.addData(newPhoton(false, ctx.in.parseTAB1()));
			}
			data = node;
		}
		ctx.in.parseSEND();
		Location location = ctx.endMT();

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, data, ctx.currentENDFRefs, location);
	}

	/**
	 * total marks the summed record. The MF set at construction picks a multiplicity for 12 and a
	 * cross section for any other value.
	 */
	private Data newPhoton(boolean total, ENDF_TAB1 tab1) {
		if (MF == 12) return new PhotonProductionMultiplicity(total, tab1);
		return new PhotonProductionCrossSection(total, tab1);
	}
}
