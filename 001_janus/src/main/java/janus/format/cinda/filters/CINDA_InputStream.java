/*
 * Turns raw CINDA lines into CINDA_Line objects. readLine gives the text, and the static parseLine
 * cuts it into columns with field, converts each one and checks the coded fields against the
 * dictionaries of the ArcDicProvider. Parsing stops at the first bad field with a CINDA_Exception
 * naming the problem and the offending text. Blank optional fields leave their CINDA_Line property
 * unset.
 */
package janus.format.cinda.filters;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.cinda.CindaReaderCode;
import janus.data.dictionaries.cinda.OldNewCindaQuantityCode;
import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.cinda.CINDA_DatabaseIdConverter;
import janus.format.cinda.CINDA_Exception;
import janus.format.cinda.data.CINDA_Energy;
import janus.format.cinda.data.CINDA_Line;
import janus.format.cinda.data.reference.CINDA_ReferenceDate;
import janus.format.cinda.data.reference.CINDA_ReferenceParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Reads the lines of a CINDA file. A line has fixed columns (0-based), those CINDA_Line writes:
 * 0 operation, 1-3 Z (999 for a special material), 4-6 A or compound code, 7 state, 8-22
 * incoming,outgoing particles, 23-26 quantity (dictionary 45), 27-33 institute (dictionary 3),
 * 34-38 block number, 39-42 sequence number, 43 hierarchy, 44 work type (dictionary 901), 45-46
 * reader, 47-52 and 53-58 energies, 59 reference type, 60 ',', 61-81 reference, 82-87 reference
 * date, 88-125 comments, 126-133 modification date YYYYMMDD, 134-136 old quantity, then
 * ";#keyword=value" extras.
 */
public class CINDA_InputStream extends FormatInputStream {

	/**
	 * The extras begin right after the old quantity, which ends at column 136.
	 */
	private static final int EXTRAS_OFFSET = 137;

	public CINDA_InputStream(InputStream inputStream, Position position) {
		super(inputStream, position);
	}

	/**
	 * @return the next line, null at the end of the input
	 */
	public String readLine() throws IOException {
		byte[] bytes = readBytesLine();
		// The bytes are decoded with the platform default charset.
		return bytes == null ? null : new String(bytes);
	}

	/**
	 * Reads a line, checking its codes against the dictionaries.
	 * @throws CINDA_Exception if a field cannot be read or a code is unknown
	 */
	public static CINDA_Line parseLine(String line, int lineNumber, ArcDicProvider dicProvider) throws CINDA_Exception {
		CINDA_Line result = new CINDA_Line();
		result.setLineNumber(lineNumber);
		// A blank column 0 gives the operation ' '.
		result.setOperation(field(line, 0, 1).length() > 0 ? line.charAt(0) : ' ');

		String state = field(line, 7, 8);
		try {
			// Z must be an integer. A is passed on as text, since it may be a compound code. A
			// blank state means 0.
			result.setMaterialId(CINDA_DatabaseIdConverter.ZAStateToMaterialId(Integer.parseInt(field(line, 1, 4)), field(line, 4, 7),
					state.length() == 0 ? 0 : Integer.parseInt(state)));
		} catch (NumberFormatException e) {
			// A non-numeric Z or state is reported with the whole target, columns 1-7.
			throw new CINDA_Exception("Bad target", field(line, 1, 8));
		}

		String reaction = field(line, 8, 23);
		// indexOf gives -1 when there is no comma and 0 when the incoming part is empty, and both
		// are rejected. "N,G" gives in "N" and out "G".
		int iComma = reaction.indexOf(',');
		if (iComma <= 0)
			throw new CINDA_Exception("Bad reaction", reaction);
		result.setReactionIn(reaction.substring(0, iComma));
		result.setReactionOut(reaction.substring(iComma + 1));

		String quantity = field(line, 23, 27);
		if (quantity.length() > 0) {
			// Checked first, so an unknown code throws instead of storing a missing entry.
			if (!dicProvider.getNewCindaQuantityCodes().containsKey(quantity))
				throw new CINDA_Exception("Unknown quantity", quantity);
			result.setQuantityCode(dicProvider.getNewCindaQuantityCodes().getNewCindaQuantityCode(quantity));
		}
		String institute = field(line, 27, 34);
		if (institute.length() > 0) {
			if (!dicProvider.getInstituteCodes().containsKey(institute))
				throw new CINDA_Exception("Unknown institute", institute);
			result.setInstituteCode(dicProvider.getInstituteCodes().getInstituteCode(institute));
		}
		// The block number is kept as text, unchecked.
		result.setBlockNumber(field(line, 34, 39));
		String sequence = field(line, 39, 43);
		String hierarchy = field(line, 43, 44);
		try {
			// A blank sequence gives null and a blank hierarchy gives 0; non-digit text throws and
			// is reported with both values.
			result.setSequenceNumber(sequence.length() > 0 ? new Integer(sequence) : null);
			result.setHierarchy(hierarchy.length() > 0 ? Integer.parseInt(hierarchy) : 0);
		} catch (NumberFormatException e) {
			throw new CINDA_Exception("Bad sequence number or hierarchy", sequence + " " + hierarchy);
		}
		String workType = field(line, 44, 45);
		if (workType.length() > 0) {
			if (!dicProvider.getWorkTypes().containsKey(workType))
				throw new CINDA_Exception("Unknown work type", workType);
			result.setWorkType(dicProvider.getWorkTypes().getWorkType(workType));
		}
		String reader = field(line, 45, 47);
		// The reader code is not checked against a dictionary. It is wrapped in an entry with an
		// empty description and no extra strings.
		if (reader.length() > 0)
			result.setReaderCode(new CindaReaderCode(new ArcDicEntry(reader, "", new String[0])));
		result.setEnergyMin(CINDA_Energy.parse(field(line, 47, 53)));
		result.setEnergyMax(CINDA_Energy.parse(field(line, 53, 59)));

		// Column 60 must hold a comma, so a line of 60 characters or less fails here. The length
		// test also makes charAt(59) below safe.
		if (line.length() <= 60 || line.charAt(60) != ',')
			throw new CINDA_Exception("Bad reference (no comma after its type)", field(line, 59, 88));
		result.setReference(CINDA_ReferenceParser.parse(dicProvider, line.charAt(59), field(line, 61, 82), CINDA_ReferenceDate.parse(field(
				line, 82, 88))));
		result.setComments(field(line, 88, 126));

		String date = field(line, 126, 134);
		// The date must be exactly eight digits. Calendar months count from 0, so the month "03"
		// is passed as 2.
		if (!date.matches("[0-9]{8}"))
			throw new CINDA_Exception("Bad modification date", date);
		Calendar cal = new GregorianCalendar(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer
				.parseInt(date.substring(6, 8)));
		result.setModificationDate(cal.getTime());
		String oldQuantity = field(line, 134, 137);
		// Like the reader, the old quantity is wrapped without a dictionary check.
		if (oldQuantity.length() > 0)
			result.setOldQuantityCode(new OldNewCindaQuantityCode(new ArcDicEntry(oldQuantity, "", new String[0])));

		// A line no longer than EXTRAS_OFFSET has no extras.
		String extras = line.length() > EXTRAS_OFFSET ? line.substring(EXTRAS_OFFSET) : "";
		// ";#A=1;#B=" splits into "", "A=1" and "B=". The first piece is the text before the first
		// separator, and it must be blank. An empty string splits into one empty piece, so
		// infos[0] always exists.
		String[] infos = extras.split(";#");
		if (infos[0].trim().length() > 0)
			throw new CINDA_Exception("Bad additional information", extras);
		for (int i = 1; i < infos.length; i++) {
			int iEquals = infos[i].indexOf('=');
			// The '=' must be present and not first, so a key is required; the value may be empty.
			if (iEquals <= 0)
				throw new CINDA_Exception("Bad additional information", extras);
			result.setKeywordAndValue(infos[i].substring(0, iEquals), infos[i].substring(iEquals + 1));
		}
		return result;
	}

	/**
	 * Columns begin (inclusive) to end (exclusive), trimmed; the part past the end of the line is
	 * blank.
	 */
	private static String field(String line, int begin, int end) {
		// field("ab ", 1, 5) gives "b". A begin at or past the end of the line gives "".
		if (begin >= line.length())
			return "";
		return line.substring(begin, Math.min(end, line.length())).trim();
	}
}
