/*
 * Walks one material of the tape and dispatches each section to the filter of its MF.
 * parseMaterial first lets an ENDF_MF1Filter read MF1/MT451, then takes the datatype, dataset and
 * material it found as the refs for every later section. It peeks at each next line with mark and
 * reset to tell section bodies from FEND, MEND and TEND. File filters are built on first use and
 * kept in a map, so one instance serves every section of the same MF, across materials too.
 * stopImport may be called from another thread; the loop checks the flag only between sections.
 */
package janus.format.endf.files;

import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.ENDF_Refs;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses a material of an ENDF tape: MF1/MT451 first, then each section, handed to the filter of
 * its file (MF) when the request wants it, skipped otherwise, up to the MEND record.
 */
public class ENDF_MaterialFilter {
	/** The look ahead reads one line */
	private static final int LINE_READ_LIMIT = 200;

	/** Integer MF -> ENDF_FileFilter */
	private final Map fileFilters = new HashMap();
	/**
	 * Only ever set to true, so once stopped every later parseMaterial loop exits at once.
	 */
	private volatile boolean stopped = false;

	/**
	 * Stops the parse after the section being read, asynchronous.
	 */
	public void stopImport() {
		stopped = true;
	}

	/**
	 * Filter of the file MF, or null if this file is not parsed (MF7, thermal scattering, has no
	 * data to show).
	 */
	private ENDF_FileFilter getFileFilter(int MF) {
		Integer key = new Integer(MF);
		ENDF_FileFilter filter = (ENDF_FileFilter) fileFilters.get(key);
		if (filter == null) {
			switch (MF) {
			case 1: filter = new ENDF_MF1Filter(); break;
			case 2: filter = new ENDF_MF2Filter(); break;
			case 3: filter = new ENDF_MF3Filter(); break;
			case 4: filter = new ENDF_MF4Filter(); break;
			case 5: filter = new ENDF_MF5Filter(); break;
			case 6: filter = new ENDF_MF6Filter(); break;
			case 8: filter = new ENDF_MF8Filter(); break;
			case 9:
			case 10: filter = new ENDF_MF9MF10Filter(MF); break;
			case 12:
			case 13: filter = new ENDF_MF12MF13Filter(MF); break;
			case 14: filter = new ENDF_MF14Filter(); break;
			case 15: filter = new ENDF_MF15Filter(); break;
			case 33: filter = new ENDF_MF33Filter(); break;
			default: return null;
			}
			fileFilters.put(key, filter);
		}
		return filter;
	}

	/**
	 * Parses the section (MF, MT) that begins at the current position of the context's input.
	 */
	public void parseMFMT(int MF, int MT, ENDF_FilterContext ctx) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.newMF(MF);
		ENDF_FileFilter filter = getFileFilter(MF);
		if (filter == null) {
			ctx.statistic("Skipped sections", "MF" + MF);
			ENDF_ZapFilter.skipMT(ctx, MT);
		} else {
			filter.parseMT(ctx, MT);
		}
	}

	/**
	 * Parses a material, from its MF1/MT451 section to its MEND record included. The context's
	 * refs are set to the datatype, dataset and material read in MF1/MT451. A section that cannot
	 * be parsed is reported to the logger and skipped.
	 */
	public void parseMaterial(ENDF_FilterContext ctx) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.currentENDFRefs = new ENDF_Refs();
		ENDF_MF1Filter mf1Filter = new ENDF_MF1Filter();
		// MF1/MT451 is always read because the refs come from it; the boolean passed is true when
		// there is no request or MF1 is requested.
		mf1Filter.parseMaterialBegin(ctx, ctx.request == null || ctx.request.isMFRequested(1));

		ctx.currentRefs = new AbsoluteRefs();
		ctx.currentRefs.setDatatypeId(mf1Filter.getDatatypeId());
		ctx.currentRefs.setDatasetId(mf1Filter.getDatasetId());
		ctx.currentRefs.setMaterialId(mf1Filter.getMaterialId());

		while (!stopped) {
			ctx.in.mark(LINE_READ_LIMIT);
			ctx.in.readENDFLine();
			int MAT = ctx.in.getLastMAT();
			int MF = ctx.in.getLastMF();
			int MT = ctx.in.getLastMT();
			if (MAT == -1) {
				// TEND: it belongs to the tape
				ctx.in.reset();
				ctx.warning("Missing MEND");
				return;
			}
			if (MT == 0) {
				if (MAT == 0) return; // MEND
				continue; // FEND (or a lone SEND)
			}
			// Rewinds to the HEAD line so the section filter or skipMT reads the section from its
			// start.
			ctx.in.reset();

			if (ctx.request != null && !ctx.request.isMFRequested(MF)) {
				ctx.newMF(MF);
				ENDF_ZapFilter.skipMT(ctx, MT);
				continue;
			}
			try {
				parseMFMT(MF, MT, ctx);
			} catch (ENDF_UnexpectedEOFException e) {
				throw e;
			} catch (ENDF_Exception e) {
				ctx.exception(e);
				// Unless the error came after the SEND record, go to the end of the section
				if (ctx.in.getLastMT() != 0) ENDF_ZapFilter.skipMT(ctx, MT);
			}
		}
	}
}
