/*
 * Walks a GENDF tape section by section. parseTape reads each section header through the context's
 * reader. An MF1/MT451 section starts a material: parseMT451 fills ctx.currentRefs and
 * ctx.currentGENDFRefs and sends the group structure. MF3 sections go to the MF3 filter with those
 * refs in place, and all other sections are read through to their SEND. Any section met before the
 * first MF1/MT451 ends the parse with an error.
 */
package janus.format.gendf.filters;

import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.gendf.GENDF_Exception;
import janus.format.gendf.GENDF_FilterContext;
import janus.format.gendf.GENDF_Refs;
import janus.format.gendf.data.GENDF_GroupsData;

import java.io.File;
import java.io.IOException;

/**
 * Parses a GENDF tape (NJOY GROUPR output): the optional tape identification line, then each
 * material (one per temperature) up to the TEND record. A material begins with MF1/MT451:
 * HEAD [ZA, AWR, 0, NZ, -1, NTW] and LIST [TEMP, 0, NGN, NGG, NW, 0 / NTW title words, the NZ
 * dilutions sigma0, the NGN+1 neutron group bounds, the NGG+1 photon group bounds], sent as the
 * groups data of the material. The MF3 sections are read by GENDF_MF3Filter; the other files are
 * skipped. The data go to the neutron datatype, in the dataset named by the file.
 */
public class GENDF_TapeFilter {
	private final GENDF_FileFilter mf3Filter = new GENDF_MF3Filter();
	/**
	 * Polled before each section; nothing in this class sets it back to false.
	 */
	private volatile boolean stopped = false;

	/**
	 * Stops the parse after the section being read, asynchronous.
	 */
	public void stopImport() {
		stopped = true;
	}

	public void parseTape(GENDF_FilterContext ctx) throws IOException, ENDF_Exception, GENDF_Exception, FormatFilterOutputException {
		ctx.currentGENDFRefs = new GENDF_Refs();
		// Stays null until an MF1/MT451 is read, which is how the loop detects data that comes
		// before any material header.
		ctx.currentRefs = null;

		ctx.skipTPID();
		while (!stopped) {
			int MT = ctx.readNextMT();
			if (MT == -1)
				return;
			if (MT == 0)
				continue; // MEND, FEND or a lone SEND
			int MAT = ctx.in.getLastMAT();
			int MF = ctx.in.getLastMF();
			ctx.currentGENDFRefs.setMAT(MAT);
			if (MF == 1 && MT == 451) {
				parseMT451(ctx);
			} else if (ctx.currentRefs == null) {
				throw new GENDF_Exception("MF1/MT451 expected", "MAT=" + MAT + " MF=" + MF + " MT=" + MT);
			} else if (MF == 3) {
				try {
					mf3Filter.parseMT(ctx, MT);
				} catch (ENDF_UnexpectedEOFException e) {
					// A premature end of file leaves no SEND to skip to, so it is not recovered.
					throw e;
				} catch (ENDF_Exception e) {
					ctx.exception(e);
					// Unless the error came after the SEND record, go to the end of the section
					if (ctx.in.getLastMT() != 0)
						skipMT(ctx);
				}
			} else {
				ctx.statistic("Skipped sections", "MF" + MF);
				skipMT(ctx);
			}
		}
	}

	/**
	 * Reads the lines of the section up to its SEND record included.
	 */
	private static void skipMT(GENDF_FilterContext ctx) throws IOException, ENDF_Exception {
		// The loop reads at least one line before testing, so it must only be called when the last
		// line read is not a SEND, or the next section is swallowed.
		do {
			ctx.in.readENDFLine();
		} while (ctx.in.getLastMT() != 0);
	}

	private void parseMT451(GENDF_FilterContext ctx) throws IOException, ENDF_Exception, GENDF_Exception, FormatFilterOutputException {
		ctx.currentRefs = new AbsoluteRefs();
		ctx.beginMT(1, 451);
		ENDF_CONT head = ctx.in.parseCONT();
		if (head.getN1() != -1)
			throw new GENDF_Exception("Not a GENDF material", "MF1/MT451 N1=" + head.getN1());
		// C1 holds ZA as a real number: 92235.0 rounds to 92235.
		int ZA = (int) Math.round(head.getC1().doubleValue());
		int NZ = head.getL2();
		int NTW = head.getN2();
		ENDF_LIST list = ctx.in.parseLIST();
		int NGN = list.getL1();
		int NGG = list.getL2();
		double[] data = list.getData();
		// For NTW=2, NZ=1, NGN=30, NGG=0 the LIST needs at least 2+1+31 = 34 words; photon bounds
		// add NGG+1 words only when NGG is positive.
		if (data.length < NTW + NZ + NGN + 1 + (NGG > 0 ? NGG + 1 : 0))
			throw new GENDF_Exception("MF1/MT451 LIST too short", "NW=" + data.length);
		// A packed tape ends MF1/MT451 with its FEND record, an NJOY tape with SEND then FEND
		ctx.in.readENDFLine();
		if (ctx.in.getLastMT() != 0)
			throw new ENDF_Exception("SEND expected", "MAT=" + ctx.in.getLastMAT() + " MF=" + ctx.in.getLastMF() + " MT=" + ctx.in.getLastMT());
		Location location = ctx.endMT();

		GENDF_GroupsData groups = new GENDF_GroupsData();
		// Offsets follow the LIST order: with the numbers above, sigma0 is word 2 and the 31
		// neutron bounds are words 3 to 33.
		groups.setSigma0(copy(data, NTW, NZ));
		groups.setNeutronGroupsBoundaries(copy(data, NTW + NZ, NGN + 1));
		if (NGG > 0)
			groups.setPhotonGroupsBoundaries(copy(data, NTW + NZ + NGN + 1, NGG + 1));
		ctx.statistic("GENDF groups", "NGN=" + NGN + " NGG=" + NGG + " NZ=" + NZ);

		ctx.currentGENDFRefs.setZA(ZA);
		ctx.currentGENDFRefs.setTEMP(list.getC1());
		File file = ctx.in.getCurrentPosition().getFile();
		ctx.currentRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		// Without a file behind the position, the dataset is named "GENDF".
		ctx.currentRefs.setDatasetId(new DataSetId(file != null ? file.getName() : "GENDF"));
		ctx.currentRefs.setMaterialId(ENDF_DatabaseIdConverter.ZA2MaterialId(ZA, 0));
		ctx.currentRefs.setCategoryId(CategoryId.CROSS);
		ctx.output.put(ctx.currentRefs, groups, ctx.currentGENDFRefs, location);
	}

	private static double[] copy(double[] data, int from, int length) {
		double[] result = new double[length];
		System.arraycopy(data, from, result, 0, length);
		return result;
	}
}
