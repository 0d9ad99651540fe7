/*
 * Reads EXFOR records one line ahead: the constructors load the first line, nextLineIs tests it
 * against a system identifier, and each parse method checks its record with expect, reads fields
 * from fixed columns, then calls readNextLine so the following record becomes current. COMMON and
 * DATA sections are read whole, headings, units and value rows, into a numerical table. BIB
 * records are not consumed here: the subentry filter reads them through the getters and advances
 * the stream itself.
 */
package janus.format.exfor.filters;

import janus.format.Position;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_Units;
import janus.format.exfor.data.EXFOR_DataColumn;
import janus.format.exfor.data.EXFOR_DataHeading;
import janus.format.exfor.data.EXFOR_NumericalTable;
import janus.format.exfor.records.EXFOR_ENDENTRY;
import janus.format.exfor.records.EXFOR_ENDREQUEST;
import janus.format.exfor.records.EXFOR_ENDTRANS;
import janus.format.exfor.records.EXFOR_RecordIdentifier;
import janus.format.exfor.records.EXFOR_TRANS;
import janus.format.packed.PackedFormatInputStream;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.Unit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the records of an EXFOR file. The current line is always read ahead: nextLineIs tells
 * which system identifier it holds, and each parse method reads its record (or section) and moves
 * to the line after it.
 * <p>
 * Columns (0-based): 0-9 keyword or system identifier, 10 pointer, 11-21 N1, 22-32 N2, 11-65
 * information, 66-78 record identification. COMMON and DATA fields are 11 columns wide, six a
 * record.
 */
public class EXFOR_InputStream extends EXFOR_RawInputStream {

	// System identifier codes, as nextLineIs takes them
	public static final int TRANS = 1;
	public static final int ENDTRANS = 2;
	public static final int ENTRY = 3;
	public static final int ENDENTRY = 4;
	public static final int SUBENT = 5;
	public static final int ENDSUBENT = 6;
	public static final int NOSUBENT = 7;
	public static final int BIB = 8;
	public static final int ENDBIB = 9;
	public static final int NOBIB = 10;
	public static final int COMMON = 11;
	public static final int ENDCOMMON = 12;
	public static final int NOCOMMON = 13;
	public static final int DATA = 14;
	public static final int ENDDATA = 15;
	public static final int NODATA = 16;
	public static final int REQUEST = 17;
	public static final int ENDREQUEST = 18;

	/**
	 * Indexed by the codes above, so entry 0 is unused and the order must match the constants;
	 * nextLineIs looks its argument up here.
	 */
	private static final byte[][] SYSTEM_IDENTIFIERS = { null, BYTES_TRANS, BYTES_ENDTRANS, BYTES_ENTRY, BYTES_ENDENTRY, BYTES_SUBENT,
			BYTES_ENDSUBENT, BYTES_NOSUBENT, BYTES_BIB, BYTES_ENDBIB, BYTES_NOBIB, BYTES_COMMON, BYTES_ENDCOMMON, BYTES_NOCOMMON, BYTES_DATA,
			BYTES_ENDDATA, BYTES_NODATA, BYTES_REQUEST, BYTES_ENDREQUEST };

	/**
	 * Width of an N or data field; N1 starts at column 11, N2 right after it at 22, and
	 * INFORMATION_END is the last information column.
	 */
	private static final int FIELD_LENGTH = 11;
	private static final int FIELDS_PER_RECORD = 6;
	private static final int N1_OFFSET = 11;
	private static final int N2_OFFSET = 22;
	private static final int INFORMATION_END = 65;

	/**
	 * Reads the first line.
	 */
	public EXFOR_InputStream(InputStream inputStream, Position position) throws IOException {
		super(inputStream, position);
		// Loads the look-ahead line so that nextLineIs and the parse methods can be called right
		// away.
		readNextLine();
	}

	public EXFOR_InputStream(PackedFormatInputStream packedInputStream) throws IOException {
		super(packedInputStream);
		readNextLine();
	}

	/**
	 * @param systemIdentifier one of the codes TRANS (1) ... ENDREQUEST (18)
	 * @return true if the current line starts with this system identifier
	 */
	public boolean nextLineIs(int systemIdentifier) {
		// At the end of input this answers false for every code, so a loop on nextLineIs alone
		// ends there.
		return !isEOF() && currentLineStartsWithSystemIdentifier(SYSTEM_IDENTIFIERS[systemIdentifier], true);
	}

	/**
	 * Public so that the subentry filter can step over the BIB records it reads through the
	 * getters.
	 */
	public void readNextLine() throws IOException {
		super.readNextLine();
	}

	/**
	 * The current line, "" at the end of the input.
	 */
	public String getCurrentLineString() {
		return currentLine == null ? "" : new String(currentLine);
	}

	// ***********************************************************************
	// System identifiers
	// ***********************************************************************

	/**
	 * TRANS: N1 is the center identification followed by the sequence number, N2 the date (none
	 * when the record ends before it).
	 */
	public EXFOR_TRANS parseTRANS() throws IOException, EXFOR_Exception {
		expect(TRANS, "TRANS");
		// N1 trimmed: its first character is the center and the rest the sequence number, so
		// "A1234" gives 'A' and 1234; an empty N1 gives neither.
		String n1 = parseString(currentLine, N1_OFFSET, N2_OFFSET - 1, true, true);
		Character center = n1.length() > 0 ? new Character(n1.charAt(0)) : null;
		Integer sequenceNumber = n1.length() > 1 ? new Integer(parseInt(n1.getBytes(), 1, n1.length() - 1, false, false)) : null;
		// The date is read only when the line reaches the end of N2 (column 32); a shorter record
		// has no date.
		Date date = currentLine.length >= N2_OFFSET + FIELD_LENGTH ? parseDate(currentLine, N2_OFFSET, FIELD_LENGTH, "TRANS") : null;
		EXFOR_TRANS result = new EXFOR_TRANS(center, sequenceNumber, date, parseFreeText());
		// Reading the next line last keeps the look-ahead rule: every parse method leaves the line
		// after its record current.
		readNextLine();
		return result;
	}

	public EXFOR_ENDTRANS parseENDTRANS() throws IOException, EXFOR_Exception {
		expect(ENDTRANS, "ENDTRANS");
		EXFOR_ENDTRANS result = new EXFOR_ENDTRANS(parseN(N1_OFFSET), parseFreeText());
		readNextLine();
		return result;
	}

	/**
	 * REQUEST: opens a file of retrieved entries; its fields are not used.
	 */
	public void parseREQUEST() throws IOException, EXFOR_Exception {
		expect(REQUEST, "REQUEST");
		readNextLine();
	}

	public EXFOR_ENDREQUEST parseENDREQUEST() throws IOException, EXFOR_Exception {
		expect(ENDREQUEST, "ENDREQUEST");
		EXFOR_ENDREQUEST result = new EXFOR_ENDREQUEST(parseN(N1_OFFSET), parseFreeText());
		readNextLine();
		return result;
	}

	/**
	 * ENTRY: the accession number is the last five columns of N1.
	 * @return the accession number
	 */
	public String parseENTRY() throws IOException, EXFOR_Exception {
		expect(ENTRY, "ENTRY");
		// N1_OFFSET + 6 is column 17, so columns 17-21, the last five of N1, are read.
		String result = parseAccessionNumber(currentLine, N1_OFFSET + 6, false);
		readNextLine();
		return result;
	}

	public EXFOR_ENDENTRY parseENDENTRY() throws IOException, EXFOR_Exception {
		expect(ENDENTRY, "ENDENTRY");
		EXFOR_ENDENTRY result = new EXFOR_ENDENTRY(parseN(N1_OFFSET), parseFreeText());
		readNextLine();
		return result;
	}

	/**
	 * SUBENT or NOSUBENT: N1 ends with the accession number and the 3 digits of the
	 * subaccession number, "12345002".
	 * @return the subentry identity, sequence number 0
	 */
	public EXFOR_RecordIdentifier parseSUBENT() throws IOException, EXFOR_Exception {
		if (!nextLineIs(SUBENT) && !nextLineIs(NOSUBENT))
			throw new EXFOR_Exception("Expected SUBENT or NOSUBENT", getCurrentLineString());
		// Columns 14-18 hold the accession number and 19-21 the subaccession number, so an N1 of "
		// 12345002" gives "12345" and 2.
		String accessionNumber = parseAccessionNumber(currentLine, N1_OFFSET + 3, false);
		int subaccessionNumber = parseInt(currentLine, N1_OFFSET + 8, 3, false, false, RIGHT_ALIGN);
		readNextLine();
		return new EXFOR_RecordIdentifier(accessionNumber, subaccessionNumber, 0);
	}

	/**
	 * Reads a record made of the system identifier only (NOBIB, NOCOMMON, NODATA...) or of
	 * counts (BIB, ENDBIB, ENDSUBENT...).
	 * @return N1, 0 if blank
	 */
	public int parseSystemIdentifier(int systemIdentifier) throws IOException, EXFOR_Exception {
		expect(systemIdentifier, new String(SYSTEM_IDENTIFIERS[systemIdentifier]));
		// A record that stops before column 12, such as NOBIB written alone, has no N1 and gives 0
		// rather than an error.
		int result = currentLine.length > N1_OFFSET ? parseN(N1_OFFSET) : 0;
		readNextLine();
		return result;
	}

	// ***********************************************************************
	// BIB records
	// ***********************************************************************

	/**
	 * The keyword of the current BIB record, "" on a continuation record.
	 */
	public String getBIBKeyword() throws EXFOR_Exception {
		// Columns 0-9 trimmed; a blank result means the record continues the previous keyword.
		return parseString(currentLine, 0, 9, true, true);
	}

	/**
	 * The pointer of the current BIB record, null if blank.
	 */
	public Character getBIBPointer() {
		// Column 10 holds the pointer; a record too short to reach it, or a blank there, means no
		// pointer.
		return currentLine.length > 10 && currentLine[10] != ' ' ? new Character((char) currentLine[10]) : null;
	}

	/**
	 * The information of the current BIB record (columns 12-66), blanks at its end removed.
	 */
	public String getBIBInformation() throws EXFOR_Exception {
		// Only trailing blanks are removed below; the start is kept as read, so a '(' must sit in
		// the first information column to open a coded information.
		String result = parseString(currentLine, N1_OFFSET, INFORMATION_END, true, false);
		int end = result.length();
		while (end > 0 && result.charAt(end - 1) == ' ')
			end--;
		return result.substring(0, end);
	}

	// ***********************************************************************
	// COMMON and DATA sections
	// ***********************************************************************

	/**
	 * Reads a COMMON (one value a column) or DATA (N2 rows) section, from its system identifier to
	 * its closing one: headings, units then values, N1 fields each.
	 */
	public EXFOR_NumericalTable parseNumericalSection(boolean common) throws IOException, EXFOR_Exception {
		int open = common ? COMMON : DATA;
		int close = common ? ENDCOMMON : ENDDATA;
		expect(open, common ? "COMMON" : "DATA");
		// N1 is the number of fields; N2, the number of rows, is read only for DATA, since COMMON
		// always holds one row of values.
		int nbFields = parseN(N1_OFFSET);
		int nbRows = common ? 1 : parseN(N2_OFFSET);
		readNextLine();

		// Headings, then units, each take ceil(nbFields / 6) records: 8 fields take two records,
		// six fields then two.
		String[] headings = parseFields(nbFields);
		String[] units = parseFields(nbFields);
		// Stored column by column, values[field][row], so each data column gets its own array.
		AbstractValue[][] values = new AbstractValue[nbFields][nbRows];
		Unit[] unitsOfFields = new Unit[nbFields];
		for (int i = 0; i < nbFields; i++) {
			// An unknown unit falls back to DIMENSIONLESS so its values still parse; the unit text
			// is kept in the column and checked again by the subentry filter.
			unitsOfFields[i] = EXFOR_Units.getUnit(units[i]);
			if (unitsOfFields[i] == null)
				unitsOfFields[i] = Unit.DIMENSIONLESS;
		}
		for (int row = 0; row < nbRows; row++) {
			String[] fields = parseFields(nbFields);
			for (int i = 0; i < nbFields; i++)
				values[i][row] = parseValue(fields[i], unitsOfFields[i]);
		}

		List columns = new ArrayList();
		for (int i = 0; i < nbFields; i++) {
			// A padded heading always has 11 characters: the first 10, trimmed, are the code and
			// the 11th, when not blank, the pointer, so "DATA      1" gives DATA and '1'.
			String code = headings[i].length() > FIELD_LENGTH - 1 ? headings[i].substring(0, FIELD_LENGTH - 1).trim() : headings[i].trim();
			Character pointer = headings[i].length() == FIELD_LENGTH && headings[i].charAt(FIELD_LENGTH - 1) != ' ' ? new Character(
					headings[i].charAt(FIELD_LENGTH - 1)) : null;
			columns.add(new EXFOR_DataColumn(new EXFOR_DataHeading(code, pointer), units[i].trim(), values[i], common));
		}
		// parseFields has already moved past the last row, so the current line must be the closing
		// identifier.
		if (!nextLineIs(close))
			throw new EXFOR_Exception(common ? "Missing ENDCOMMON" : "Missing ENDDATA", getCurrentLineString());
		readNextLine();
		return new EXFOR_NumericalTable(columns);
	}

	/**
	 * Reads nbFields fields of 11 columns, six a record; a field past the end of its record is
	 * blank. The fields are not trimmed.
	 */
	private String[] parseFields(int nbFields) throws IOException, EXFOR_Exception {
		String[] result = new String[nbFields];
		for (int i = 0; i < nbFields; i++) {
			// Field i sits at position i mod 6 of its record; a new record is read before fields
			// 6, 12 and so on.
			int column = i % FIELDS_PER_RECORD;
			if (column == 0 && i > 0)
				readNextLine();
			// Checked for each field, so a section cut short anywhere in a record fails here
			// instead of reading past the input.
			if (isEOF())
				throw new EXFOR_Exception("Unexpected end of file in a COMMON or DATA section");
			String field = parseString(currentLine, column * FIELD_LENGTH, (column + 1) * FIELD_LENGTH - 1, true, false);
			StringBuffer sb = new StringBuffer(field);
			// Padding to 11 lets the heading code read column 10 as the pointer even when the
			// record stops earlier.
			while (sb.length() < FIELD_LENGTH)
				sb.append(' ');
			result[i] = sb.toString();
		}
		// Steps past the last record read; with no fields no record was read, so the line stays.
		if (nbFields > 0)
			readNextLine();
		return result;
	}

	/**
	 * A number of a data field: "1.25E+3", "1.25+3" (Fortran form without E), "-5", ".5"; blank
	 * gives null.
	 */
	static AbstractValue parseValue(String field, Unit unit) throws EXFOR_Exception {
		String str = field.trim();
		if (str.length() == 0)
			return null;
		if (str.indexOf('E') < 0 && str.indexOf('e') < 0) {
			// Without an E, the last sign after the first character marks the exponent: "1.25+3"
			// becomes "1.25E+3" and "-1.25-3" becomes "-1.25E-3", while the sign of "-5" at index
			// 0 is left alone.
			int iExponent = Math.max(str.lastIndexOf('+'), str.lastIndexOf('-'));
			if (iExponent > 0)
				str = str.substring(0, iExponent) + "E" + str.substring(iExponent);
		}
		if (str.startsWith("+"))
			str = str.substring(1);
		try {
			return new BigDecimalValue(str, unit);
		} catch (NumberFormatException e) {
			// The message shows the field as written in the file, not the rewritten form.
			throw new EXFOR_Exception("Bad number", field.trim());
		}
	}

	// ***********************************************************************
	// Tools
	// ***********************************************************************

	private void expect(int systemIdentifier, String name) throws EXFOR_Exception {
		if (!nextLineIs(systemIdentifier))
			throw new EXFOR_Exception("Expected " + name, getCurrentLineString());
	}

	/**
	 * An integer field (N1, N2...) of 11 columns, right aligned; blank gives 0.
	 */
	private int parseN(int offset) throws EXFOR_Exception {
		// Only a trimmed field that Integer.parseInt accepts passes; "1.0" or text raises an
		// EXFOR_Exception carrying the field.
		String str = parseString(currentLine, offset, offset + FIELD_LENGTH - 1, true, true);
		if (str.length() == 0)
			return 0;
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			throw new EXFOR_Exception("Bad integer field", str);
		}
	}

	/**
	 * The free text written after N2 (columns 34-66), trimmed.
	 */
	private String parseFreeText() throws EXFOR_Exception {
		// Starts at column 33, just after N2, and ends at the last information column.
		return parseString(currentLine, N2_OFFSET + FIELD_LENGTH, INFORMATION_END, true, true);
	}
}
