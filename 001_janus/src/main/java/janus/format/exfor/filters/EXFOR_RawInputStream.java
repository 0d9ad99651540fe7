/*
 * Reads EXFOR text line by line on top of FormatInputStream and pulls fixed-column fields out of
 * each line. readNextLine keeps one line of bytes and the offset where it began. The stream is one
 * line ahead: the current line has been read but not yet consumed, and isEOF and
 * getCurrentPosition describe that line. Each field helper first checks through checkLineLength
 * that the line reaches the field. It then reads an integer, date, string or accession number from
 * its columns, and system identifiers such as ENTRY are matched at the start of the line.
 */
package janus.format.exfor.filters;

import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.records.EXFOR_RecordIdentifier;
import janus.format.packed.PackedFormatInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EXFOR_RawInputStream extends FormatInputStream {

	// ***********************************************************************
	// Fields
	// ***********************************************************************
	protected long currentLineBeginOffset;
	/**
	 * Holds the line most recently read, or null once input is exhausted, which is what isEOF
	 * tests.
	 */
	protected byte[] currentLine;
	
	/**
	 * Byte spellings of the system identifiers, in the form that
	 * currentLineStartsWithSystemIdentifier compares against.
	 */
	protected static final byte[] BYTES_TRANS = {'T', 'R', 'A', 'N', 'S'};
	protected static final byte[] BYTES_ENDTRANS = {'E', 'N', 'D', 'T', 'R', 'A', 'N', 'S'};
	protected static final byte[] BYTES_ENTRY = {'E', 'N', 'T', 'R', 'Y'};
	protected static final byte[] BYTES_ENDENTRY = {'E', 'N', 'D', 'E', 'N', 'T', 'R', 'Y'};
	protected static final byte[] BYTES_SUBENT = {'S', 'U', 'B', 'E', 'N', 'T'};
	protected static final byte[] BYTES_ENDSUBENT = {'E', 'N', 'D', 'S', 'U', 'B', 'E', 'N', 'T'};
	protected static final byte[] BYTES_NOSUBENT = {'N', 'O', 'S', 'U', 'B', 'E', 'N', 'T'};
	protected static final byte[] BYTES_BIB = {'B', 'I', 'B'};
	protected static final byte[] BYTES_ENDBIB = {'E', 'N', 'D', 'B', 'I', 'B'};
	protected static final byte[] BYTES_NOBIB = {'N', 'O', 'B', 'I', 'B'};	
	protected static final byte[] BYTES_COMMON = {'C', 'O', 'M', 'M', 'O', 'N'};
	protected static final byte[] BYTES_ENDCOMMON = {'E', 'N', 'D', 'C', 'O', 'M', 'M', 'O', 'N'};
	protected static final byte[] BYTES_NOCOMMON = {'N', 'O', 'C', 'O', 'M', 'M', 'O', 'N'};	
	protected static final byte[] BYTES_DATA = {'D', 'A', 'T', 'A'};
	protected static final byte[] BYTES_ENDDATA = {'E', 'N', 'D', 'D', 'A', 'T', 'A'};
	protected static final byte[] BYTES_NODATA = {'N', 'O', 'D', 'A', 'T', 'A'};	
	protected static final byte[] BYTES_REQUEST = {'R', 'E', 'Q', 'U', 'E', 'S', 'T'};
	protected static final byte[] BYTES_ENDREQUEST = {'E', 'N', 'D', 'R', 'E', 'Q', 'U', 'E', 'S', 'T'};
	
	/**
	 * Alignment modes for parseInt. ANY_ALIGN accepts the digits anywhere in the field,
	 * RIGHT_ALIGN needs the last digit in the field's last column, and LEFT_ALIGN needs the first
	 * digit in its first column.
	 */
	public static final int ANY_ALIGN = 0;
	public static final int LEFT_ALIGN = 1;
	public static final int RIGHT_ALIGN = 2;
	// ***********************************************************************
	// Constructors
	// ***********************************************************************
	public EXFOR_RawInputStream(InputStream inputStream, Position position) {
		super(inputStream, position);
	}

	public EXFOR_RawInputStream(PackedFormatInputStream packedInputStream) {
		super(packedInputStream);
	}

	// ***********************************************************************
	// Methods - public
	// ***********************************************************************
	protected void readNextLine() throws IOException {
		// The offset is taken before the read, so it marks where the new line begins, not where it
		// ends.
		currentLineBeginOffset = super.getOffset();
		currentLine = super.readBytesLine();
	}
	
	public Position getCurrentPosition() {
		Position result = super.getCurrentPosition();
		result.setLineNumber(result.getLineNumber() - 1); // Current line has always been read
		// The offset becomes the start of the line being held, so a position points at the
		// beginning of that line rather than past it.
		result.setOffset(currentLineBeginOffset);
		return result;
	}

	public boolean isEOF() {
		return (currentLine == null);
	}

	protected boolean currentLineStartsWithSystemIdentifier(byte[] systemIdentifier, boolean allowAlterationFlag) {
		// A line shorter than the identifier never matches. currentLine is dereferenced, so it
		// must not be null and isEOF has to be checked first.
		if (currentLine.length < systemIdentifier.length) {
			return false;
		}
		int i;
		for (i=0; i<systemIdentifier.length; i++) {
			if (currentLine[i] != systemIdentifier[i]) {
				return false;
			}
		}
		// After the identifier, every column up to index 10 must be blank, or up to index 9 when
		// an alteration flag may sit in column 10. Example: ENTRY with the flag disallowed checks
		// columns 5 to 10, and a shorter line passes once its bytes run out.
		int sysIdentifierMaxLength = allowAlterationFlag ? 10 : 11;
		for (; i<Math.min(sysIdentifierMaxLength, currentLine.length); i++) {
			if (currentLine[i] != ' ') {
				return false;
			}
		}
		return true;
	}
	
	protected boolean parseBlanks(byte[] bytes, int fieldBegin, int fieldEnd)
		throws EXFOR_Exception
	{
		// fieldEnd is inclusive here, so fieldEnd + 1 is passed as the exclusive end that
		// checkLineLength compares with the line length.
		checkLineLength(bytes.length, fieldBegin, fieldEnd + 1, false);
		for (int i=fieldBegin; i<=fieldEnd; i++) {
			if (bytes[i] != ' ') {
				return false;
			}
		}
		return true;
	}

	protected void parseChar(byte[] bytes, int fieldBegin, int fieldEnd, char ch)
		throws EXFOR_Exception
	{
		checkLineLength(bytes.length, fieldBegin, fieldEnd + 1, false);
		for (int i=fieldBegin; i<=fieldEnd; i++) {
			if (bytes[i] != ch) {
				// The column in the message is the 0-based index of the first mismatch.
				throw new EXFOR_Exception("Expected ["+ch+"]", "Column "+i);
			}
		}
	}
	
	protected int parseInt(byte[] bytes, int fieldOffset, int fieldLength, boolean allowSign, boolean allowBlanks)
			throws EXFOR_Exception
	{
		return parseInt(bytes, fieldOffset, fieldLength, allowSign, allowBlanks, ANY_ALIGN);
	}
	
	protected int parseInt(byte[] bytes, int fieldOffset, int fieldLength, boolean allowSign, boolean allowBlanks, int alignment)
		throws EXFOR_Exception
	{
		// Here the field is given as offset and length, and offset + length is the exclusive end
		// that is checked.
		checkLineLength(bytes.length, fieldOffset, fieldOffset + fieldLength, false);

		int firstNonBlank=-1, lastNonBlank=-1;
		
		int i = 0;
		if (allowBlanks) {
			// Skip first blanks
			for (; i<fieldLength && fieldOffset+i<bytes.length && bytes[fieldOffset+i]==' '; i++) {
			}
			firstNonBlank = i;
			lastNonBlank = i;
			// An all-blank field reads as 0 rather than failing. Example: three blanks with
			// fieldLength 3 leave i at 3 and return 0.
			if (i >= fieldLength || fieldOffset+i >= bytes.length) {
				return 0;
			}
		}
		
		int sign = 1;
		// A sign is taken only at the first non-blank position. A sign with no digits after it
		// fails the digit check below.
		if (allowSign) {
			char c = (char) bytes[fieldOffset+i];
			if (c == '-') {
				sign = -1;
				i++;
			}
			else if (c == '+') {
				sign = +1;
				i++;
			}
		}

		int val = 0;
		int digit = -1;
		// Digits are read until the field ends or a blank is met, and nothing after that blank is
		// looked at.
		while (true) {
			if (i>=fieldLength) {
				break;
			}
			byte b = bytes[fieldOffset+i];
			if (b == ' ') {
				break;
			}
			digit = b - (byte) '0';
			if (digit < 0 || digit > 9) {
				throw new NumberFormatException("bad digit : "+b+"<"+((char)b)+">");
			}
			// Int arithmetic: more than nine digits can exceed the int range and wrap around.
			val *= 10;
			val += digit;
			i++;
			lastNonBlank = i;
		}
		// digit stays -1 when no digit was read, for example for a lone '-' or, without
		// allowBlanks, a field starting with a blank.
		if (digit < 0) {
			throw new NumberFormatException("no digit found ["+new String(bytes, fieldOffset, fieldLength)+"]");
		}
		if (alignment==LEFT_ALIGN && (firstNonBlank != 0)) {
			throw new NumberFormatException("Should be left aligned ["+new String(bytes, fieldOffset, fieldLength)+"]");
		}
		// lastNonBlank is the index just after the last digit, so right alignment means the digits
		// reach the field's end. Example: ' 42' in a field of length 3 gives 3 and passes, while
		// '42 ' gives 2 and fails.
		if (alignment==RIGHT_ALIGN && lastNonBlank != fieldLength) {
			throw new NumberFormatException("Should be right aligned ["+new String(bytes, fieldOffset, fieldLength)+"]");
		}

		return sign * val;
	}
	
	protected Date parseDate(byte[] bytes, int fieldOffset, int fieldLength, String expectionRecordName)
		throws EXFOR_Exception
	{
		checkLineLength(bytes.length, fieldOffset, fieldOffset + fieldLength, false);
		int lastNonBlank=-1;
		
		int i = 0;
		// Skip first blanks
		for (; i<fieldLength && bytes[fieldOffset+i]==' '; i++) {
		}
		// An all-blank date field yields null, not an error.
		if (i>=fieldLength) {
			return null;
		}
		// Up to eight digits are kept. Reading stops at a blank, at the field's end or after the
		// eighth digit.
		int[] digits = {0, 0, 0, 0, 0, 0, 0, 0}; // YYMMDD or YYYYMMDD
		int iDigit = 0;
		while (true) {
			if (i>=fieldLength) {
				break;
			}
			if (iDigit>=digits.length) {
				break;
			}
			byte b = bytes[fieldOffset+i];
			if (b == ' ') {
				break;
			}
			int digit = b - (byte) '0';
			if (digit < 0 || digit > 9) {
				throw new EXFOR_Exception("Invalid date", expectionRecordName+" ["+new String(bytes, fieldOffset, fieldLength)+"] (bad digit)");
			}
			digits[iDigit++] = digit;
			i++;
			lastNonBlank = i;
		}
		// The digits must run to the end of the field, so the date is right aligned. With more
		// than eight digits the read stops early and this check fails.
		if (lastNonBlank != fieldLength) {
			throw new NumberFormatException("Should be right aligned ["+new String(bytes, fieldOffset, fieldLength)+"]");
		}
		int year=0, month=0, day=0;
		if (iDigit == 6) {
			// Six digits are read as YYMMDD in the 1900s. Example: 850312 gives 1985-03-12, while
			// 250312 gives 1925 and is rejected by the year range below.
			year = 1900 + digits[0] * 10 + digits[1];
			month = digits[2] * 10 + digits[3];
			day = digits[4] * 10 + digits[5];
		}
		else if (iDigit == 8) {
			year = digits[0] * 1000 + digits[1] * 100 + digits[2] * 10 + digits[3];
			month = digits[4] * 10 + digits[5];
			day = digits[6] * 10 + digits[7];
		}
		else {
			throw new EXFOR_Exception("Invalid date", expectionRecordName+" ["+new String(bytes, fieldOffset, fieldLength)+"] (length)");
		}
		
		if (year<1930 || year>2100) {
			throw new EXFOR_Exception("Invalid date", expectionRecordName+" ["+new String(bytes, fieldOffset, fieldLength)+"] (year)");
		}
		if (month<1 || month>12) {
			throw new EXFOR_Exception("Invalid date", expectionRecordName+" ["+new String(bytes, fieldOffset, fieldLength)+"] (month)");
		}
		// Day is checked only against 1 to 31, not against the month. A day past the month's end,
		// such as 31 in February, passes here and is rolled into the next month by the lenient
		// default Calendar.
		if (day<1 || day>31) {
			throw new EXFOR_Exception("Invalid date", expectionRecordName+" ["+new String(bytes, fieldOffset, fieldLength)+"] (day)");
		}
		
		// Only year, month and day are set, so the time of day at the call is kept. Calendar
		// months are zero-based, hence month-1.
		Calendar cal = GregorianCalendar.getInstance();
		cal.set(year, month-1, day);
		return cal.getTime();
	}

	protected String parseString(byte[] bytes, int fieldBegin, int fieldEnd, boolean allowShorterLine, boolean trimmed)
		throws EXFOR_Exception
	{
		// Trimming is allowed only on lines that may be short, so trimmed=true with
		// allowShorterLine=false is refused as a caller error.
		if (trimmed && !allowShorterLine) {
			throw new IllegalArgumentException("trimmed is true but allowShorterLine is false");
		}
		checkLineLength(bytes.length, fieldBegin, fieldEnd, allowShorterLine);
		
		// A short line that stops before the field gives the empty string.
		if (fieldBegin >= bytes.length && allowShorterLine) {
			return "";
		}
			
		int iBegin = fieldBegin;
		int iEnd;
		if (trimmed) {
			// Trimming moves iBegin past leading blanks and iEnd back over trailing ones. On an
			// all-blank field iEnd ends at iBegin-1 and the result is empty.
			for (; iBegin<bytes.length && iBegin<fieldEnd && bytes[iBegin]==' '; iBegin++) {
			}
			for (iEnd=Math.min(bytes.length-1, fieldEnd); iEnd>=iBegin && bytes[iEnd]==' '; iEnd--) {
			}
		}
		else { // not trimmed
			if (allowShorterLine) {
				iEnd = Math.min(bytes.length-1, fieldEnd);
			}
			else {
				iEnd = fieldEnd;
			}
		}
		// The earlier length check treats fieldEnd as an exclusive end, but here it is the last
		// column read. A line whose length equals fieldEnd passes that check and is stopped by
		// this one.
		if (iEnd >= bytes.length) {
			throw new EXFOR_Exception("Line too short", "Trying to read from column "+fieldBegin+" to column "+fieldEnd);
		}
		String result = new String(bytes, iBegin, iEnd-iBegin+1);
		return result;
	}
	
	protected String parseAccessionNumber(byte[] bytes, int fieldOffset, boolean transLevelRecord)
		throws EXFOR_Exception
	{
		// Checks that five columns exist from fieldOffset: one center character and four digits.
		checkLineLength(bytes.length, fieldOffset, fieldOffset + 5, false);
		StringBuffer result = new StringBuffer();
		char centerIdentification = (char) bytes[fieldOffset];
		if ((centerIdentification >= '0' && centerIdentification <= '9') ||
			  (centerIdentification >= 'A' && centerIdentification <= 'Z'))
		{
			result.append(centerIdentification);
		}
		else {
			throw new EXFOR_Exception("Accession number should start with a digit or an uppercase letter", "Starts with "+centerIdentification);
		}
		int centerAssignedEntryNumber = 0;
		for (int i=0; i<4; i++) {
			char ch = (char)(bytes[fieldOffset+1+i]);
			if (ch < '0' || ch > '9') {
				throw new EXFOR_Exception("Bad accession number", "Contains "+ch);
			}
			centerAssignedEntryNumber *= 10;
			centerAssignedEntryNumber += (ch - '0');
			result.append(ch);
		}
		// Entry numbers 0000 and 9999 are refused unless transLevelRecord is set. Example: 30001
		// passes, while 30000 fails on a non-TRANS-level record.
		if (!transLevelRecord && (centerAssignedEntryNumber == 0 || centerAssignedEntryNumber == 9999)) {
			throw new EXFOR_Exception("Bad accession number", result.toString());
		}
		return result.toString();
	}
	
	
	protected EXFOR_RecordIdentifier parseRecordIdentification(byte[] bytes, int fieldOffset, boolean transLevelRecord)
		throws IOException, EXFOR_Exception
	{
		// A line too short for the identification gives null rather than an error.
		if (bytes.length >= fieldOffset+13) {
			String accessionNumber = parseAccessionNumber(currentLine, 66, transLevelRecord);
			int subaccessionNumber = parseInt(currentLine, 71, 3, false, true, RIGHT_ALIGN);
			int sequenceNumber = parseInt(currentLine, 74, 5, false, true, RIGHT_ALIGN);
			return new EXFOR_RecordIdentifier(accessionNumber, subaccessionNumber, sequenceNumber);
		}
		else {
			return null;
		}
	}

	private void checkLineLength(int lineLength, int fieldBegin, int fieldEnd, boolean allowShorterLine) throws EXFOR_Exception {
		// Only fieldEnd is compared with the line length, and an end past it is accepted when
		// allowShorterLine is set. Callers decide whether their fieldEnd is inclusive.
		if (fieldEnd < fieldBegin) {
			throw new IllegalArgumentException("fieldEnd < fieldBegin");
		}
		if (fieldEnd > lineLength) {
			if (!allowShorterLine) {
				throw new EXFOR_Exception("Line too short", "Trying to read from column "+fieldBegin+" to column "+fieldEnd);
			}
		}
	}
}
