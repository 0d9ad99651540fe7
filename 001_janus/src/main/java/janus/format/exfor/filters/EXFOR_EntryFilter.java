/*
 * Turns one EXFOR entry into output puts. EXFOR_FileFilter calls parseEntry when the next line is
 * ENTRY, and each SUBENT is handed to the shared EXFOR_SubentryFilter. Every later subentry is
 * paired with the first in pushCompleteData, which builds the data sets and queues {refs, data,
 * format refs} arrays in a local list. The queue is written to ctx.output only after ENDENTRY
 * parses. Any failure other than IOException goes to ctx.exception, and the reader is moved past
 * ENDENTRY so the caller's loop can go on with the next entry.
 */
package janus.format.exfor.filters;

import janus.data.Data;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.records.EXFOR_ENDENTRY;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads one ENTRY ... ENDENTRY block. The first subentry read is kept as the common subentry, and
 * each later subentry is combined with it as soon as it is read; the data sets are put once
 * ENDENTRY is read, with the location of the entry in its file.
 */
public class EXFOR_EntryFilter {

	// ***********************************************************************
	// Fields
	// ***********************************************************************
	private EXFOR_SubentryFilter subentryFilter;

	// ***********************************************************************
	// Methods - constructors
	// ***********************************************************************
	public EXFOR_EntryFilter() {
		// One subentry filter is made per entry filter and reused for every subentry of every
		// entry this instance parses.
		subentryFilter = new EXFOR_SubentryFilter();
	}
	
	// ***********************************************************************
	// Methods - public 
	// ***********************************************************************
	public void parseEntry(EXFOR_FilterContext ctx)
		throws IOException, EXFOR_Exception, FormatFilterOutputException
	{
		// Captured before ENTRY is parsed, so the Location given to each put begins where the
		// entry begins.
		Position entryBegin = ctx.getCurrentPosition();
		// {refs, data, format refs} of each put, in order
		List puts = new ArrayList();
		// Set only after ENDENTRY is parsed. The error handler reads it to decide whether lines
		// still need skipping, so a failure while putting does not swallow the following entry.
		boolean endEntryRead = false;
		try {
			// Counts SUBENT and NOSUBENT records alike, to be compared with the N1 field of
			// ENDENTRY.
			int nbSubentriesParsed = 0;
			
			// ENTRY
			if (!ctx.in.nextLineIs(3)) {
				throw new EXFOR_Exception("Entry must start with ENTRY system identifier");
			}
			ctx.in.parseENTRY();

			// SUBENT (5) or NOSUBENT (7)
			EXFOR_Subentry subentry001 = null;
			EXFOR_Subentry subentry = null;
			// The first record of the loop becomes the common subentry, even when it is a
			// NOSUBENT, and every later record is combined with it.
			boolean firstSubentry = true;
			while ( ctx.in.nextLineIs(5)
					|| ctx.in.nextLineIs(7) ) {
				EXFOR_Subentry retVal;
				if (ctx.in.nextLineIs(5)) {
					retVal = subentryFilter.parseSubentry(ctx, firstSubentry);
					nbSubentriesParsed++;
				}
				else if (ctx.in.nextLineIs(7)) {
					subentryFilter.parseNoSubentry(ctx);
					nbSubentriesParsed++;
					// A NOSUBENT yields no subentry. When it comes first, subentry001 stays null,
					// pushCompleteData returns at once for every later record, and the entry
					// produces no puts.
					retVal = null;
				}
				else {
					throw new RuntimeException("Unexpected case");
				}
				
				if (firstSubentry) {
					subentry001 = retVal;
				}
				else {
					// Each later subentry is combined as soon as it is read, so this variable only
					// ever holds the latest one.
					subentry = retVal;
					pushCompleteData(ctx, subentry001, subentry, puts);
				}
				firstSubentry = false;
			}

			// ENDENTRY
			if (ctx.in.nextLineIs(4)) {
				EXFOR_ENDENTRY endEntry = ctx.in.parseENDENTRY();
				endEntryRead = true;
				// A mismatch is only a warning, and the queued puts are still written. Example:
				// SUBENT 001, SUBENT 002 and one NOSUBENT give found 3, so N1=3 gives no warning.
				if (endEntry.getNbSubentries() != nbSubentriesParsed) {
					ctx.warning("ENDENTRY : bad N1 (number of subentries in the work)",
							"N1=" + endEntry.getNbSubentries() + ", found " + nbSubentriesParsed);
				}
				// One Location, from the entry start to the line after ENDENTRY, is shared by
				// every put of the entry.
				Location location = new Location(entryBegin, ctx.getCurrentPosition());
				for (Iterator it = puts.iterator(); it.hasNext();) {
					Object[] put = (Object[]) it.next();
					// If a put throws here, endEntryRead is already true, so the handler skips no
					// lines and the puts made before the failure stay in the output.
					ctx.output.put((AbsoluteRefs) put[0], (Data) put[1], (FormatRefs) put[2], location);
				}
			} else {
				throw new EXFOR_Exception("Entry must end with ENDENTRY system identifier");
			}
		}

		catch (IOException ex) {
			// I/O failures are rethrown as they are, so the line skipping below never runs on a
			// failing stream.
			throw ex;
		}
		catch (Throwable t) {
			// Resynchronises by consuming lines up to and including ENDENTRY, so the caller
			// resumes at the next ENTRY or closing identifier. Nothing of the entry is put, unless
			// the output itself failed.
			ctx.exception(t);
			// Skip line until ENDENTRY
			while ( (!endEntryRead) && (!ctx.in.isEOF()) && (!ctx.in.nextLineIs(4)) ) {
				ctx.in.readNextLine();
			}
			// The ENDENTRY line itself is consumed. At end of input the loop stops without it and
			// nothing more is read.
			if ( (!endEntryRead) && ctx.in.nextLineIs(4)) {
				ctx.in.readNextLine();
			}
		}
	}

	// ***********************************************************************
	// Methods - private
	// ***********************************************************************
	private void pushCompleteData(EXFOR_FilterContext ctx, EXFOR_Subentry subentry001, EXFOR_Subentry subentry, List puts) {
		// A null on either side, as a NOSUBENT gives, means this pair adds nothing to the puts.
		if (subentry001 == null || subentry == null) {
			return;
		}
		ctx.checkSubentry(subentry001, subentry);
		// One data set is built per reaction pointer of the two subentries. The pointer forms the
		// data id together with the accession and subaccession numbers of ctx.currentEXFORRefs.
		List pointersList = EXFOR_Subentry.getReactionPointers(subentry001, subentry);
		for (Iterator it = pointersList.iterator(); it.hasNext(); ) {
			Character pointer = (Character) it.next();
			EXFOR_DataId dataId = new EXFOR_DataId(
					ctx.currentEXFORRefs.getAccessionNumber(),
					ctx.currentEXFORRefs.getSubaccessionNumber(),
					pointer);
			EXFOR_Data data = new EXFOR_Data(dataId, subentry001, subentry);
			// The heading groups feed only statistics and warnings here; they do not decide
			// whether the data set is put.
			if (data.getNbPoints() > 0) {
				EXFOR_DataVariables vars = data.getVariables();
				List groupsIndependant = vars.getGroupsIndependant();
				List groupsDependant = vars.getGroupsDependant();
				List groupsOther = vars.getGroupsOther();
				ctx.statistic("Groups Indep/Dep/Other", "" + groupsIndependant.size() + "/" + groupsDependant.size() + "/" + groupsOther.size());
				// With no independent group, each dependent group's described reaction is tallied
				// by physical dimension name, and groups without a reaction are skipped.
				if (groupsIndependant.isEmpty()) {
					for (Iterator itDep = groupsDependant.iterator(); itDep.hasNext(); ) {
						EXFOR_DataVariables.HeadingsGroup g = (EXFOR_DataVariables.HeadingsGroup) itDep.next();
						EXFOR_Reaction r = data.getDescribedReaction(g);
						if (r != null) {
							ctx.statistic("No Indep group", r.getPhysDimensionName());
						}
					}
				}
				if (groupsDependant.isEmpty()) {
					ctx.warning(
							"No Dependent heading",
							(pointer != null ? "ptr=" + pointer : "") +
							" " + vars.toString());
				}
			}

			// Find out which associations must be created
			EXFOR_Reaction reaction = EXFOR_Subentry.getReaction("REACTION", null, pointer, subentry001, subentry);
			
			// With no REACTION for this pointer, the data set is built but never queued.
			if (reaction != null) {
				// Find out to which X4 keys it should be pushed
				AbsoluteRefsSet appearInRefs = new AbsoluteRefsHashSet();
				for (Iterator itReac = reaction.getComponents().iterator(); itReac.hasNext(); ) {
					EXFOR_ReactionImpl reactionComponent = (EXFOR_ReactionImpl) itReac.next();
					try {
						AbsoluteRefs dataRefs = EXFOR_DatabaseIdConverter.reactionToDatablockRefs(
								ctx.getDicProvider(), reactionComponent);
						// Slot 0 of the refs receives this data set's id.
						dataRefs.setDataId(0, dataId);

						appearInRefs.add(dataRefs);
					}
					catch (EXFOR_Exception ex) {
						// A component that cannot be converted is reported and skipped, and the
						// other components of the same reaction are still used.
						ctx.exception(ex);
					}
				}
				for (Iterator itRefs = appearInRefs.iterator(); itRefs.hasNext(); ) {
					AbsoluteRefs dataRefs = (AbsoluteRefs) itRefs.next();

					// The same data object is queued for every refs of this data set, with
					// ctx.currentEXFORRefs as its format refs.
					puts.add(new Object[] { dataRefs, data, ctx.currentEXFORRefs });
				}
			}
		}
	}
}
