/*
 * Turns the records of one subentry into an EXFOR_Subentry by driving the input stream's
 * look-ahead: nextLineIs picks each branch and the stream's parse methods consume the records. The
 * BIB section is rebuilt here keyword by keyword, gathering coded information over several records
 * until its parenthesis closes, while COMMON and DATA come whole from parseNumericalSection. Each
 * SUBENT also resets the context's current refs, so later warnings and errors name that subentry.
 */
package janus.format.exfor.filters;

import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.EXFOR_Keywords;
import janus.format.exfor.EXFOR_Refs;
import janus.format.exfor.EXFOR_Units;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBCodeParserSupport;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;
import janus.format.exfor.data.EXFOR_BIBInformationLine;
import janus.format.exfor.data.EXFOR_BIBKeyword;
import janus.format.exfor.data.EXFOR_BIBPointer;
import janus.format.exfor.data.EXFOR_BIBSection;
import janus.format.exfor.data.EXFOR_COMMONSection;
import janus.format.exfor.data.EXFOR_DATASection;
import janus.format.exfor.data.EXFOR_DataColumn;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.records.EXFOR_RecordIdentifier;

import java.io.IOException;
import java.util.Iterator;

/**
 * Reads one SUBENT ... ENDSUBENT block (BIB, COMMON and DATA sections, each of which may be
 * replaced by NOBIB, NOCOMMON, NODATA) into an EXFOR_Subentry. A coded information that cannot be
 * parsed, or that holds an unknown code, is reported and kept as text.
 */
public class EXFOR_SubentryFilter {

	public EXFOR_Subentry parseSubentry(EXFOR_FilterContext ctx, boolean firstSubentry) throws IOException, EXFOR_Exception {
		EXFOR_RecordIdentifier id = parseSUBENT(ctx, firstSubentry);

		EXFOR_BIBSection bib;
		if (ctx.in.nextLineIs(EXFOR_InputStream.NOBIB)) {
			ctx.in.parseSystemIdentifier(EXFOR_InputStream.NOBIB);
			bib = new EXFOR_BIBSection();
		} else {
			bib = parseBIB(ctx);
		}
		EXFOR_COMMONSection common;
		if (ctx.in.nextLineIs(EXFOR_InputStream.NOCOMMON)) {
			ctx.in.parseSystemIdentifier(EXFOR_InputStream.NOCOMMON);
			common = new EXFOR_COMMONSection();
		} else {
			// Anything but NOCOMMON is taken as COMMON; parseNumericalSection throws when it is
			// not.
			common = new EXFOR_COMMONSection(ctx.in.parseNumericalSection(true));
		}
		EXFOR_DATASection data;
		if (ctx.in.nextLineIs(EXFOR_InputStream.NODATA)) {
			ctx.in.parseSystemIdentifier(EXFOR_InputStream.NODATA);
			data = new EXFOR_DATASection();
		} else if (ctx.in.nextLineIs(EXFOR_InputStream.DATA)) {
			data = new EXFOR_DATASection(ctx.in.parseNumericalSection(false));
		} else {
			// Subentry 001 usually ends without DATA nor NODATA
			data = new EXFOR_DATASection();
		}
		// Throws through expect when the subentry does not end here, such as after an unexpected
		// section.
		ctx.in.parseSystemIdentifier(EXFOR_InputStream.ENDSUBENT);
		// Unit warnings come only once the block is read; the values were already parsed as
		// dimensionless for unknown units.
		checkUnits(ctx, common);
		checkUnits(ctx, data);

		return new EXFOR_Subentry(id.getAccessionNumber(), id.getSubaccessionNumber(), bib, common, data);
	}

	/**
	 * A subentry that holds nothing (or was deleted).
	 */
	public void parseNoSubentry(EXFOR_FilterContext ctx) throws IOException, EXFOR_Exception {
		// Only the SUBENT or NOSUBENT record is consumed; passing false means a subaccession
		// number 1 here is warned about.
		parseSUBENT(ctx, false);
	}

	/**
	 * Reads SUBENT or NOSUBENT; the subentry becomes the current refs.
	 */
	private EXFOR_RecordIdentifier parseSUBENT(EXFOR_FilterContext ctx, boolean firstSubentry) throws IOException, EXFOR_Exception {
		EXFOR_RecordIdentifier id = ctx.in.parseSUBENT();
		ctx.currentEXFORRefs = new EXFOR_Refs(id.getAccessionNumber(), id.getSubaccessionNumber());
		// Warns both when 001 is not first and when the first subentry is not 001: the flag and
		// the number must agree.
		if (firstSubentry != (id.getSubaccessionNumber() == 1))
			ctx.warning("Subentry 001 must be the first subentry of the entry", ctx.currentEXFORRefs.toString());
		return id;
	}

	/**
	 * Reads the BIB section: keywords (columns 1-10), pointers (column 11) and information
	 * (columns 12-66). A coded information starts with '(' in column 12 and may go on over the
	 * next records until its parenthesis closes; the text after it is free text, and so are the
	 * records not starting with '('.
	 */
	private EXFOR_BIBSection parseBIB(EXFOR_FilterContext ctx) throws IOException, EXFOR_Exception {
		int nbKeywords = ctx.in.parseSystemIdentifier(EXFOR_InputStream.BIB);
		EXFOR_BIBSection bib = new EXFOR_BIBSection();
		EXFOR_BIBKeyword keyword = null;
		EXFOR_BIBPointer pointer = null;
		EXFOR_BIBInformationLine line = null;
		// Coded information whose parenthesis is not closed yet
		StringBuffer code = null;
		int nbRecords = 0;
		while (!ctx.in.nextLineIs(EXFOR_InputStream.ENDBIB)) {
			// Stops a BIB that runs into ENDSUBENT or the end of input, which would otherwise loop
			// or read the next section as BIB text.
			if (ctx.in.isEOF() || ctx.in.nextLineIs(EXFOR_InputStream.ENDSUBENT))
				throw new EXFOR_Exception("Missing ENDBIB");
			String keywordStr = ctx.in.getBIBKeyword();
			Character pointerChar = ctx.in.getBIBPointer();
			String information = ctx.in.getBIBInformation();
			if (keywordStr.length() > 0) {
				// A new keyword ends any unclosed coded information of the previous one, which is
				// parsed as is and reported as missing its parenthesis.
				if (code != null)
					pointer.addInformationLine(parseCodedInformation(ctx, keyword, code.toString()));
				code = null;
				keyword = bib.getOrAddKeyword(keywordStr);
				pointer = null;
				line = null;
			} else if (keyword == null) {
				throw new EXFOR_Exception("BIB record without keyword", information);
			}
			// Counted before the look-ahead moves, so nbRecords counts every record between BIB
			// and ENDBIB for the ENDBIB check.
			nbRecords++;
			ctx.in.readNextLine();

			if (code != null) {
				// Continuation text of an open code is appended trimmed, so "(A,B" followed by
				// ",C)" becomes "(A,B,C)".
				code.append(information.trim());
			} else {
				// A pointer list is opened when the record names a pointer or none is open yet; a
				// blank pointer on a later record keeps the current one, and the first record of a
				// keyword with a blank pointer gets the list for null.
				if (pointerChar != null || pointer == null) {
					pointer = keyword.getOrAddPointer(pointerChar);
					line = null;
				}
				if (!information.startsWith("(")) {
					// Consecutive free text records join one line; a line with an empty coded
					// information carries text that has no code before it.
					if (line == null) {
						line = new EXFOR_BIBInformationLine(new EXFOR_BIBCodedInformation(""));
						pointer.addInformationLine(line);
					}
					line.addFreeText(information.trim());
					continue;
				}
				code = new StringBuffer(information);
			}
			// Searches the whole buffer each time, so a code closed on a later record is found
			// once its last part is appended.
			int iClose = EXFOR_BIBCodeParserSupport.indexOfClosingParenthesis(code.toString(), 0);
			if (iClose >= 0) {
				line = parseCodedInformation(ctx, keyword, code.substring(0, iClose + 1));
				pointer.addInformationLine(line);
				// Text after the closing parenthesis becomes free text of that coded line, and
				// following free text records join it too, since line stays set.
				String freeText = code.substring(iClose + 1).trim();
				if (freeText.length() > 0)
					line.addFreeText(freeText);
				code = null;
			}
		}
		// A code still open at ENDBIB is flushed as a new keyword would flush it.
		if (code != null)
			pointer.addInformationLine(parseCodedInformation(ctx, keyword, code.toString()));
		int nbRecordsENDBIB = ctx.in.parseSystemIdentifier(EXFOR_InputStream.ENDBIB);
		// Both count mismatches only warn; the section is still returned.
		if (nbKeywords != bib.getKeywordsList().size())
			ctx.warning("BIB : bad N1 (number of keywords)", "N1=" + nbKeywords + ", found " + bib.getKeywordsList().size());
		if (nbRecordsENDBIB != nbRecords)
			ctx.warning("ENDBIB : bad N1 (number of records)", "N1=" + nbRecordsENDBIB + ", found " + nbRecords);
		return bib;
	}

	/**
	 * @param code the coded information with its parentheses; an unclosed one is reported
	 */
	private EXFOR_BIBInformationLine parseCodedInformation(EXFOR_FilterContext ctx, EXFOR_BIBKeyword keyword, String code) {
		EXFOR_BIBAbstractCodedInformation codedInformation;
		// Strips the opening '(' and, when present, the closing ')', so an unclosed code keeps all
		// its text after '('.
		String inside = code.substring(1, code.endsWith(")") ? code.length() - 1 : code.length());
		try {
			if (!code.endsWith(")"))
				throw new EXFOR_Exception("Missing closing parenthesis", keyword + " " + code);
			codedInformation = EXFOR_Keywords.parseCodedInformation(ctx.getDicProvider(), keyword.getKeyword(), inside);
		} catch (EXFOR_Exception e) {
			ctx.exception(e);
			// The error goes to the context and the text is kept unparsed, so one bad code never
			// stops the subentry.
			codedInformation = EXFOR_BIBCodedInformation.notParsed(inside);
		}
		return new EXFOR_BIBInformationLine(codedInformation);
	}

	private void checkUnits(EXFOR_FilterContext ctx, EXFOR_COMMONSection section) {
		for (Iterator it = section.getNumericalTable().getColumns().iterator(); it.hasNext();) {
			EXFOR_DataColumn column = (EXFOR_DataColumn) it.next();
			// Looks the unit text up again, since parseNumericalSection replaced unknown units by
			// DIMENSIONLESS without warning.
			if (EXFOR_Units.getUnit(column.getUnit()) == null)
				ctx.warning("Unknown unit", column.getHeading() + " " + column.getUnit());
		}
	}
}
