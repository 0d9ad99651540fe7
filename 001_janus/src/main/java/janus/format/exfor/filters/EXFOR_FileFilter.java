/*
 * Reads a whole EXFOR file. An optional TRANS or REQUEST header selects which closing record to
 * expect. ENTRY blocks are then passed one by one to EXFOR_EntryFilter until the closing record,
 * end of input or stopImport ends the loop. Entries are counted and checked against the N1 field
 * of the closing record.
 */
package janus.format.exfor.filters;

import janus.format.FormatFilterOutputException;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.records.EXFOR_ENDREQUEST;
import janus.format.exfor.records.EXFOR_ENDTRANS;

import java.io.EOFException;
import java.io.IOException;

public class EXFOR_FileFilter {

	// ***********************************************************************
	// Fields
	// ***********************************************************************
	private EXFOR_EntryFilter entryFilter;
	/**
	 * volatile so that a stopImport call from another thread is seen by the parsing loop. The flag
	 * is tested before each entry, so an entry in progress is finished first.
	 */
	private volatile boolean proceed;
	
	// ***********************************************************************
	// Methods - constructors
	// ***********************************************************************
	public EXFOR_FileFilter() {
		entryFilter = new EXFOR_EntryFilter();
	}
	
	// ***********************************************************************
	// Methods - public
	// ***********************************************************************
	public void stopImport() {
		proceed = false;
	}
	
	public void parseFile(EXFOR_FilterContext ctx) throws IOException, EXFOR_Exception, FormatFilterOutputException {
		// Reset at each call, so a stop requested before parseFile starts has no effect.
		proceed = true;
		boolean expectMore = false;
		int closingSystemIdentifier = -1;
		
		try {
			// TRANS (1) closed by ENDTRANS (2), REQUEST (17) closed by ENDREQUEST (18)
			if (ctx.in.nextLineIs(1)) {
				closingSystemIdentifier = 2;
				ctx.in.parseTRANS();
			}
			else if (ctx.in.nextLineIs(17)) {
				closingSystemIdentifier = 18;
				ctx.in.parseREQUEST();
			}
			else {
				// -1 means there is no header: entries are read up to end of input and no closing
				// record is required.
				closingSystemIdentifier = -1;
			}
			expectMore = true;
		}

		catch (IOException ex) {
			throw ex;
		}
		catch (Throwable t) {
			ctx.exception(t);
			// After a header that fails to parse, that line is skipped and entry parsing still
			// begins.
			ctx.in.readNextLine();
		}

		int nbEntriesParsed = 0;
		boolean closingSystemIdentifierMet = false;
		// Ends on a stop, after the closing record, or at end of input.
		while (proceed && expectMore && !ctx.in.isEOF()) {
			if (ctx.in.nextLineIs(3)) {
				entryFilter.parseEntry(ctx);
				nbEntriesParsed++;
			}
			
			else if (closingSystemIdentifier >= 0 && ctx.in.nextLineIs(closingSystemIdentifier)) {
				try {
					if (closingSystemIdentifier == 2) {
						EXFOR_ENDTRANS endTrans = ctx.in.parseENDTRANS();
						if (endTrans.getNbEntries() != nbEntriesParsed) {
							ctx.warning("ENDTRANS : bad N1 (number of entries on the file)",
								"N1=" + endTrans.getNbEntries() + ", found " + nbEntriesParsed);
						}
					}
					else if (closingSystemIdentifier == 18) {
						EXFOR_ENDREQUEST endRequest = ctx.in.parseENDREQUEST();
						if (endRequest.getNbEntries() != nbEntriesParsed) {
							ctx.warning("ENDREQUEST : bad N1 (number of entries on the file)",
								"N1=" + endRequest.getNbEntries() + ", found " + nbEntriesParsed);
						}
					}
					closingSystemIdentifierMet = true;
				}
				catch (IOException ex) {
					throw ex;
				}
				catch (Throwable t) {
					ctx.exception(t);
					ctx.in.readNextLine();
				}
				// Set even when the closing record failed to parse, so the loop stops after it
				// either way.
				expectMore = false;
			}
			
			else {
				// Any other line is consumed and then reported by an exception that leaves
				// parseFile. The end-of-input case is told apart by checking after the read.
				ctx.in.readNextLine();
				if (ctx.in.isEOF()) {
					throw new EOFException("Unexpected EOF while trying to read next ENTRY or closing system identifer");
				}
				else {
					throw new EXFOR_Exception("Unexpected line");
				}
			}
		}
		
		// A stop skips this check, so an interrupted import does not report the missing closing
		// record.
		if (proceed && closingSystemIdentifier >= 0 && !closingSystemIdentifierMet) {
			if (ctx.in.isEOF()) {
				throw new EOFException("Unexpected EOF while trying to read closing system identifier");
			}
			else {
				throw new EXFOR_Exception("Missing closing system identifier");
			}
		}
	}
	

}
