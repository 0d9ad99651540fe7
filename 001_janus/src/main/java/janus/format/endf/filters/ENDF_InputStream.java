/*
 * Reads ENDF-6 records from fixed-column lines and keeps the last line read with its MAT, MF and
 * MT for callers that peek at lines. Every record parser goes through readENDFLine, then cuts
 * 11-column fields out of lastLine with fieldOffset. Multi-line records (LIST, TAB1, TAB2,
 * directory) read a fresh line whenever the field index wraps. TAB1 and TAB2 records are filled
 * item by item and checked against their header before being returned.
 */
package janus.format.endf.filters;

import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_DIR;
import janus.format.endf.records.ENDF_Directory;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.format.endf.records.ENDF_TEXT;
import janus.format.packed.PackedFormatInputStream;
import janus.math.bd.BigDecimal;

import java.io.IOException;
import java.io.InputStream;

/**
 * <code>ENDF_InputStream</code> reads the records of an ENDF-6 file. Each line has 80 columns:
 * six fields of 11 columns (numbers such as "1.234567+5", " 1.234567-5" or "1.234567E+05", or
 * integers), then MAT (4 columns), MF (2), MT (3) and a sequence number (5, optional). A section
 * ends with SEND (MT=0), a file with FEND (MF=MT=0), a material with MEND (MAT=0) and the tape
 * with TEND (MAT=-1).
 */
public class ENDF_InputStream extends FormatInputStream {
	/**
	 * Width of each of the six data fields; field n starts at column n*11, so the MAT field begins
	 * at 66.
	 */
	private static final int FIELD_LENGTH = 11;
	/** The MAT, MF and MT columns end at column 75 */
	private static final int MIN_LINE_LENGTH = 75;

	/**
	 * Bytes of the line most recently read by readENDFLine; every parser reads its fields from
	 * here.
	 */
	private byte[] lastLine;
	/**
	 * MAT, MF and MT of lastLine, kept so callers can tell SEND, FEND, MEND and TEND apart after a
	 * read.
	 */
	private int lastMAT;
	private int lastMF;
	private int lastMT;

	public ENDF_InputStream(InputStream inputStream, Position position) {
		super(inputStream, position);
	}

	public ENDF_InputStream(PackedFormatInputStream packedInputStream) {
		super(packedInputStream);
	}

	/**
	 * Reads the next line and its MAT, MF and MT.
	 * @throws ENDF_UnexpectedEOFException at the end of the input
	 * @throws ENDF_Exception if the line is too short or MAT, MF, MT are not integers
	 */
	public void readENDFLine() throws IOException, ENDF_Exception {
		byte[] line = readBytesLine();
		if (line == null)
			throw new ENDF_UnexpectedEOFException("ENDF line expected");
		// Lines of at least 75 bytes pass, so the five sequence-number columns may be missing.
		if (line.length < MIN_LINE_LENGTH)
			throw new ENDF_Exception("ENDF line too short", "length=" + line.length);
		lastLine = line;
		// Offsets count from 0: MAT is in columns 66-69, MF in 70-71 and MT in 72-74. A blank
		// field reads as 0, so a blank MF is taken as MF=0.
		lastMAT = parseInt(line, 66, 4);
		lastMF = parseInt(line, 70, 2);
		lastMT = parseInt(line, 72, 3);
	}

	public int getLastMAT() {
		return lastMAT;
	}

	public int getLastMF() {
		return lastMF;
	}

	public int getLastMT() {
		return lastMT;
	}

	/**
	 * Integer field: blanks give 0.
	 */
	private static int parseInt(byte[] line, int offset, int length) throws ENDF_Exception {
		// Only outer blanks are trimmed, so an inner blank as in "1 2" fails as a non-digit.
		// Example: "  -1" trims to "-1" and gives -1, the MAT of TEND.
		int begin = offset;
		int end = offset + length;
		while (begin < end && line[begin] == ' ') begin++;
		while (end > begin && line[end - 1] == ' ') end--;
		if (begin == end) return 0;
		int i = begin;
		boolean negative = false;
		if (line[i] == '+' || line[i] == '-') {
			negative = line[i] == '-';
			i++;
		}
		// A lone '+' or '-' has no digits and is rejected.
		if (i == end)
			throw new ENDF_Exception("Bad ENDF integer", "[" + new String(line, offset, length) + "]");
		int result = 0;
		for (; i < end; i++) {
			if (line[i] < '0' || line[i] > '9')
				throw new ENDF_Exception("Bad ENDF integer", "[" + new String(line, offset, length) + "]");
			result = result * 10 + (line[i] - '0');
		}
		return negative ? -result : result;
	}

	/**
	 * Number field, in the usual Java form: "1.234567+5" gives "1.234567E+5". Blanks are ignored
	 * and a blank field gives null.
	 */
	private static String normalizeFloat(byte[] line, int offset) {
		StringBuffer sb = new StringBuffer(FIELD_LENGTH + 1);
		for (int i = offset; i < offset + FIELD_LENGTH; i++) {
			char ch = (char) line[i];
			if (ch == ' ') continue;
			if (ch == 'e' || ch == 'd' || ch == 'D') ch = 'E';
			// A sign after a digit or a point starts an exponent without its 'E'
			if ((ch == '+' || ch == '-') && sb.length() > 0) {
				// Worked through: in "-1.2-3" the leading '-' is kept as is because the buffer is
				// empty, then the second '-' follows '2' and gets an 'E', giving "-1.2E-3". In
				// "1.2E+05" the '+' follows 'E' and nothing is added.
				char previous = sb.charAt(sb.length() - 1);
				if (previous != 'E') sb.append('E');
			}
			sb.append(ch);
		}
		// An all-blank field gives null, which both callers turn into zero.
		return sb.length() == 0 ? null : sb.toString();
	}

	private static BigDecimal parseBigDecimal(byte[] line, int offset) throws ENDF_Exception {
		String s = normalizeFloat(line, offset);
		if (s == null) return BigDecimal.ZERO;
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			// The message shows the raw 11 columns, not the normalized text.
			throw new ENDF_Exception("Bad ENDF number", "[" + new String(line, offset, FIELD_LENGTH) + "]");
		}
	}

	private static double parseDouble(byte[] line, int offset) throws ENDF_Exception {
		String s = normalizeFloat(line, offset);
		if (s == null) return 0.0;
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new ENDF_Exception("Bad ENDF number", "[" + new String(line, offset, FIELD_LENGTH) + "]");
		}
	}

	private static int fieldOffset(int field) {
		// E.g. field 3 starts at column 33, and field 5 ends at column 65, just before MAT.
		return field * FIELD_LENGTH;
	}

	/**
	 * Reads a CONT record: C1, C2, L1, L2, N1, N2.
	 */
	public ENDF_CONT parseCONT() throws IOException, ENDF_Exception {
		readENDFLine();
		// C1 and C2 are read as BigDecimal, and the four others as integers over the full 11
		// columns.
		return new ENDF_CONT(parseBigDecimal(lastLine, fieldOffset(0)), parseBigDecimal(lastLine, fieldOffset(1)),
				parseInt(lastLine, fieldOffset(2), FIELD_LENGTH), parseInt(lastLine, fieldOffset(3), FIELD_LENGTH),
				parseInt(lastLine, fieldOffset(4), FIELD_LENGTH), parseInt(lastLine, fieldOffset(5), FIELD_LENGTH));
	}

	/**
	 * Reads the HEAD record that begins a section, and sets the MAT, MF and MT of the context's
	 * ENDF refs from it.
	 */
	public ENDF_HEAD parseHEAD(ENDF_FilterContext ctx) throws IOException, ENDF_Exception {
		ENDF_CONT cont = parseCONT();
		// lastMAT, lastMF and lastMT still hold the HEAD line's ids here because parseCONT read
		// just that one line.
		if (ctx.currentENDFRefs != null) {
			ctx.currentENDFRefs.setMAT(lastMAT);
			ctx.currentENDFRefs.setMF(lastMF);
			ctx.currentENDFRefs.setMT(lastMT);
		}
		return new ENDF_HEAD(cont.getC1(), cont.getC2(), cont.getL1(), cont.getL2(), cont.getN1(), cont.getN2());
	}

	/**
	 * Reads a LIST record: a CONT whose N1 is the number NPL of values, then the values, six per
	 * line.
	 */
	public ENDF_LIST parseLIST() throws IOException, ENDF_Exception {
		ENDF_CONT header = parseCONT();
		int NPL = header.getN1();
		if (NPL < 0) throw new ENDF_Exception("LIST : negative NPL", NPL);
		BigDecimal[] data = new BigDecimal[NPL];
		for (int i = 0; i < NPL; i++) {
			// Six values per line: NPL=8 reads two lines, the second one using only fields 0 and
			// 1, and NPL=0 reads nothing past the CONT.
			if (i % 6 == 0) readENDFLine();
			data[i] = parseBigDecimal(lastLine, fieldOffset(i % 6));
		}
		return new ENDF_LIST(header, data);
	}

	/**
	 * Reads the NR interpolation ranges (NBT, INT), three per line.
	 */
	private void parseInterpolationRanges(ENDF_TAB1 tab1, ENDF_TAB2 tab2, int NR) throws IOException, ENDF_Exception {
		if (NR < 0) throw new ENDF_Exception("Negative NR", NR);
		for (int i = 0; i < NR; i++) {
			if (i % 3 == 0) readENDFLine();
			// Pair i%3 sits in fields 0-1, 2-3 or 4-5, so NR=4 reads two lines, the second holding
			// one pair.
			int NBT = parseInt(lastLine, fieldOffset((i % 3) * 2), FIELD_LENGTH);
			int INT = parseInt(lastLine, fieldOffset((i % 3) * 2 + 1), FIELD_LENGTH);
			// Exactly one of tab1 and tab2 is non-null, as both callers pass it.
			if (tab1 != null) tab1.addInterpolationRange(NBT, INT);
			else tab2.addInterpolationRange(NBT, INT);
		}
	}

	/**
	 * Reads a TAB1 record: a CONT (C1, C2, L1, L2, NR, NP), the interpolation ranges, then the NP
	 * points (x, y), three per line.
	 */
	public ENDF_TAB1 parseTAB1() throws IOException, ENDF_Exception {
		ENDF_CONT header = parseCONT();
		int NP = header.getN2();
		if (NP < 0) throw new ENDF_Exception("TAB1 : negative NP", NP);
		ENDF_TAB1 tab1 = new ENDF_TAB1(header);
		parseInterpolationRanges(tab1, null, header.getN1());
		for (int i = 0; i < NP; i++) {
			if (i % 3 == 0) readENDFLine();
			// Points are doubles, unlike the BigDecimal values of LIST, and pair i%3 sits in the
			// same fields as the interpolation pairs.
			tab1.addData(parseDouble(lastLine, fieldOffset((i % 3) * 2)), parseDouble(lastLine, fieldOffset((i % 3) * 2 + 1)));
		}
		// The loops above add exactly NR ranges and NP points, so check can fail here only on NBT
		// values that do not increase or do not end at NP.
		tab1.check();
		return tab1;
	}

	/**
	 * Kinds of records nested in a TAB2; the third kind nests TAB2 of TAB1 one level deeper.
	 */
	private static final int TAB2_OF_LIST = 0;
	private static final int TAB2_OF_TAB1 = 1;
	private static final int TAB2_OF_TAB2_OF_TAB1 = 2;

	/**
	 * Reads a TAB2 record: a CONT (C1, C2, L1, L2, NR, NZ), the interpolation ranges, then NZ
	 * records of the given kind.
	 */
	private ENDF_TAB2 parseTAB2(int kind) throws IOException, ENDF_Exception {
		ENDF_CONT header = parseCONT();
		int NZ = header.getN2();
		if (NZ < 0) throw new ENDF_Exception("TAB2 : negative NZ", NZ);
		ENDF_TAB2 tab2 = new ENDF_TAB2(header);
		parseInterpolationRanges(null, tab2, header.getN1());
		for (int i = 0; i < NZ; i++) {
			switch (kind) {
			case TAB2_OF_LIST:
				tab2.addDistribution(parseLIST());
				break;
			case TAB2_OF_TAB1:
				tab2.addDistribution(parseTAB1());
				break;
			default:
				// Each inner TAB2 is read with TAB2_OF_TAB1, so the nesting stops at two levels.
				tab2.addDistribution(parseTAB2(TAB2_OF_TAB1));
				break;
			}
		}
		tab2.check();
		return tab2;
	}

	/**
	 * Reads a TAB2 record followed by its LIST records.
	 */
	public ENDF_TAB2 parseTAB2LIST() throws IOException, ENDF_Exception {
		return parseTAB2(TAB2_OF_LIST);
	}

	/**
	 * Reads a TAB2 record followed by its TAB1 records.
	 */
	public ENDF_TAB2 parseTAB2TAB1() throws IOException, ENDF_Exception {
		return parseTAB2(TAB2_OF_TAB1);
	}

	/**
	 * Reads a TAB2 record whose records are TAB2 records followed by their TAB1 records.
	 */
	public ENDF_TAB2 parseTAB2TAB2TAB1() throws IOException, ENDF_Exception {
		return parseTAB2(TAB2_OF_TAB2_OF_TAB1);
	}

	/**
	 * Reads a TEXT record: 66 characters.
	 */
	public ENDF_TEXT parseTEXT() throws IOException, ENDF_Exception {
		readENDFLine();
		// Columns 0 to 65; ISO-8859-1 maps each byte to one character, so no byte fails to decode.
		return new ENDF_TEXT(new String(lastLine, 0, 66, "ISO-8859-1"));
	}

	/**
	 * Reads the NXC entries of the directory of MF1/MT451: MF, MT, NC and MOD in fields 3 to 6.
	 */
	public ENDF_Directory parseDirectory(int NXC) throws IOException, ENDF_Exception {
		if (NXC < 0) throw new ENDF_Exception("Negative NXC", NXC);
		ENDF_DIR[] entries = new ENDF_DIR[NXC];
		// One line per entry, with fields 0 and 1 ignored; NXC=0 reads no line.
		for (int i = 0; i < NXC; i++) {
			readENDFLine();
			entries[i] = new ENDF_DIR(parseInt(lastLine, fieldOffset(2), FIELD_LENGTH), parseInt(lastLine, fieldOffset(3), FIELD_LENGTH),
					parseInt(lastLine, fieldOffset(4), FIELD_LENGTH), parseInt(lastLine, fieldOffset(5), FIELD_LENGTH));
		}
		return new ENDF_Directory(entries);
	}

	private String lastIds() {
		return "MAT=" + lastMAT + " MF=" + lastMF + " MT=" + lastMT;
	}

	/**
	 * Reads the SEND record (MT=0) that ends a section.
	 */
	public void parseSEND() throws IOException, ENDF_Exception {
		readENDFLine();
		// MF must be nonzero, since a line with MT=0 and MF=0 is FEND, MEND or TEND instead.
		if (lastMT != 0 || lastMF == 0) throw new ENDF_Exception("SEND expected", lastIds());
	}

	/**
	 * Reads the FEND record (MF=MT=0) that ends a file.
	 */
	public void parseFEND() throws IOException, ENDF_Exception {
		readENDFLine();
		// MAT must be nonzero so that a MEND line, also MF=MT=0, is not taken for FEND. A TEND
		// line (MAT=-1, with blank MF and MT read as 0) passes.
		if (lastMAT == 0 || lastMF != 0 || lastMT != 0) throw new ENDF_Exception("FEND expected", lastIds());
	}

	/**
	 * Reads the MEND record (MAT=MF=MT=0) that ends a material.
	 */
	public void parseMEND() throws IOException, ENDF_Exception {
		readENDFLine();
		if (lastMAT != 0 || lastMF != 0 || lastMT != 0) throw new ENDF_Exception("MEND expected", lastIds());
	}

	/**
	 * Reads the TEND record (MAT=-1) that ends the tape.
	 */
	public void parseTEND() throws IOException, ENDF_Exception {
		readENDFLine();
		// Only MAT is checked; MF and MT may hold anything.
		if (lastMAT != -1) throw new ENDF_Exception("TEND expected", lastIds());
	}
}
