/*
 * Reads one MF15 section of photon energy distributions from an ENDF stream and sends it to the
 * output as a single node. A HEAD record gives NC, the number of subsections. Each subsection is a
 * TAB1 fractional probability followed by a TAB2/TAB1 distribution. With NC == 1 the data go
 * straight into the node; otherwise each subsection is wrapped in a numbered component. Records
 * are consumed strictly in stream order: beginMT, HEAD, the subsections, SEND, then endMT.
 */
package janus.format.endf.files;

import janus.data.Data;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.photonproduction.PhotonEnergDistComponent;
import janus.format.endf.data.photonproduction.PhotonEnergDistFractionnalProbability;
import janus.format.endf.data.photonproduction.PhotonEnergDistPartial;
import janus.format.endf.data.photonproduction.PhotonEnergyDistributions;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filter for MF15.
 * 
 */
public class ENDF_MF15Filter extends ENDF_FileFilter {

	public void parseMT(ENDF_FilterContext ctx, int MT) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(MT);

		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int NC = head.getN1();
		ctx.statistic("MF15", "NC=" + NC);

		List datas;
		// Only NC == 1 skips the component wrapping; an NC of 0 or below runs the loop zero times
		// and yields a node with no data.
		if (NC == 1) {
			datas = parseSingleSubsection(ctx);
		} else {
			datas = new ArrayList();
			for (int i = 0; i < NC; i++) {
				List componentDatas = parseMultiSubsection(ctx);
				// Components receive indices 1 to NC together with the total NC, so for NC = 3
				// they are built as (1,3), (2,3) and (3,3).
				PhotonEnergDistComponent component = new PhotonEnergDistComponent(i + 1, NC);
				for (Iterator it = componentDatas.iterator(); it.hasNext();) {
					Data data = (Data) it.next();
					component.addData(data);
				}
				datas.add(component);
			}
		}

		// The SEND record closing the section is read before endMT is called.
		ctx.in.parseSEND();
		Location location = ctx.endMT();

		PhotonEnergyDistributions node = new PhotonEnergyDistributions();
		for (Iterator it = datas.iterator(); it.hasNext();) {
			Data data = (Data) it.next();
			node.addData(data);
		}
		// on envoie le noeud principal...
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.ENERGETIC);
		refs.setDatablockId(new ReactionId(MT));

		ctx.output.put(refs, node, ctx.currentENDFRefs, location);
	}

	private List parseSingleSubsection(ENDF_FilterContext ctx) throws ENDF_Exception,
	        ENDF_UnexpectedEOFException, FileNotFoundException, IOException {
		List result = new ArrayList();
		// pour un photodistribution... on a ENDF_Tab1 puis
		// 1 seul ENDF_TAB2/TAB1
		ENDF_TAB1 tab1 = ctx.in.parseTAB1();
		PhotonEnergDistFractionnalProbability fp = new PhotonEnergDistFractionnalProbability(tab1);

		ENDF_TAB2 tab2tab1 = ctx.in.parseTAB2TAB1();
		ctx.statistic(tab2tab1);
		PhotonEnergDistPartial dist = new PhotonEnergDistPartial(tab2tab1);

		// cas simple
		if (fp.isConstant() && fp.getConstantValue() == 1.0) {
			ctx.statistic("MF15", "One partial, simple fractionnal probability (=1.0)");
			result.add(dist);
		} else {
			ctx.statistic("MF15", "One partial, fractionnal probability is not 1.0");
			result.add(fp);
			result.add(dist);
		}

		return result;
	}

	/**
	 * Unlike the single case, this always returns the probability then the distribution, so every
	 * component holds two data.
	 */
	private List parseMultiSubsection(ENDF_FilterContext ctx) throws ENDF_Exception,
	        ENDF_UnexpectedEOFException, FileNotFoundException, IOException {
		List result = new ArrayList();

		// Subsection ENDF_TAB1...
		ENDF_TAB1 tab1 = ctx.in.parseTAB1();
		PhotonEnergDistFractionnalProbability fp = new PhotonEnergDistFractionnalProbability(tab1);

		// pour un photodistribution... on a ENDF_Tab1
		// puis 1 seul ENDF_TAB2/TAB1
		ENDF_TAB2 tab2tab1 = ctx.in.parseTAB2TAB1();
		ctx.statistic(tab2tab1);
		PhotonEnergDistPartial dist = new PhotonEnergDistPartial(tab2tab1);
		result.add(fp);
		result.add(dist);

		return result;
	}

}
