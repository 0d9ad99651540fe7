/*
 * Builds ENDF-6 text for tests: line pads each 66-column content field and appends right-aligned
 * MAT, MF, MT and sequence columns, section and mf3Section add numbered lines and their SEND line,
 * and tape puts them together as a complete tape. Callers can pass extra MF3 sections to tape,
 * which places them after the MT1 section and before the material's closing lines.
 */
package janus.format.endf;

/**
 * Hand-made ENDF-6 lines and a small tape (U-235, MAT 9228): TPID, MF1/MT451, MF3/MT1 with a
 * TAB1 of 4 points over two lines, MEND and TEND. Lines end with LF and have 80 columns.
 */
public class ENDFTestTape {
	/**
	 * Every line built by section, mf3Section and tape uses this MAT, except the TPID line and the
	 * tape's end lines.
	 */
	public static final int MAT = 9228;

	/** Number of lines before the MF3/MT1 HEAD record */
	public static final int MF3_FIRST_LINE = 12;

	/**
	 * One 80-column line: the 66 columns of content, then MAT, MF, MT and the sequence number.
	 */
	public static String line(String content, int mat, int mf, int mt, int seq) {
		// Content longer than 66 characters is not cut, and the line then goes past 80 columns.
		StringBuffer sb = new StringBuffer(content);
		while (sb.length() < 66) sb.append(' ');
		// 66 + 4 + 2 + 3 + 5 = 80 columns, then LF.
		return sb.toString() + pad(mat, 4) + pad(mf, 2) + pad(mt, 3) + pad(seq, 5) + "\n";
	}

	/**
	 * Right-aligns a number with spaces; a value longer than the width is kept whole, so 99999
	 * fills exactly 5 columns.
	 */
	private static String pad(int value, int length) {
		String s = String.valueOf(value);
		while (s.length() < length) s = " " + s;
		return s;
	}

	/**
	 * Left-aligns text by padding on the right, as used in the MF1 line that names the library and
	 * the material.
	 */
	private static String pad(String s, int length) {
		while (s.length() < length) s = s + " ";
		return s;
	}

	/**
	 * A section of MAT from the contents of its lines, then its SEND line.
	 */
	public static String section(String[] contents, int mf, int mt) {
		StringBuffer section = new StringBuffer();
		for (int i = 0; i < contents.length; i++)
			section.append(line(contents[i], MAT, mf, mt, i + 1));
		// The SEND line closing a section has MT 0 and sequence number 99999.
		return section.append(line("", MAT, mf, 0, 99999)).toString();
	}

	/**
	 * Lays out a TAB1 section: HEAD line, a line with NR=1 and NP=4, the (NBT=4, INT=2) pair, then
	 * the points three (x, y) pairs per line, so data1 holds three points and data2 the fourth.
	 */
	public static String mf3Section(int mt, String data1, String data2) {
		return line(" 9.223500+4 2.330248+2          0          0          0          0", MAT, 3, mt, 1)
			+ line(" 0.000000+0-4.000000+6          0          0          1          4", MAT, 3, mt, 2)
			+ line("          4          2", MAT, 3, mt, 3)
			+ line(data1, MAT, 3, mt, 4)
			+ line(data2, MAT, 3, mt, 5)
			+ line("", MAT, 3, 0, 99999);
	}

	/**
	 * sigma(E) of MT 1: 10 b at 1e-5 eV, 4 b at 1 MeV, 6 b at 2 MeV, 1 b at 20 MeV, lin-lin.
	 */
	public static String tape(String extraMF3Sections) {
		// After the material's sections come FEND (MF 0), MEND (MAT 0) and TEND (MAT -1).
		return line("Test tape", 1, 0, 0, 0)
			+ line(" 9.223500+4 2.330248+2          1          0          0          0", MAT, 1, 451, 1)
			+ line(" 0.000000+0 0.000000+0          0          0          0          6", MAT, 1, 451, 2)
			+ line(" 1.000000+0 2.000000+7          0          0         10          7", MAT, 1, 451, 3)
			+ line(" 0.000000+0 0.000000+0          0          0          3          2", MAT, 1, 451, 4)
			+ line(" 92-U -235 TEST       EVAL-JAN00 NOBODY", MAT, 1, 451, 5)
			+ line(" TEST DATA", MAT, 1, 451, 6)
			+ line("----" + pad("TESTLIB-1", 18) + pad("MATERIAL 9228", 22) + "REVISION 1", MAT, 1, 451, 7)
			+ line("                                1        451          9          0", MAT, 1, 451, 8)
			+ line("                                3          1          6          0", MAT, 1, 451, 9)
			+ line("", MAT, 1, 0, 99999)
			+ line("", MAT, 0, 0, 0)
			+ mf3Section(1, " 1.000000-5 1.000000+1 1.000000+6 4.000000+0 2.000000+6 6.000000+0",
					" 2.000000+7 1.000000+0")
			+ extraMF3Sections
			+ line("", MAT, 0, 0, 0)
			+ line("", 0, 0, 0, 0)
			+ line("", -1, 0, 0, 0);
	}
}
