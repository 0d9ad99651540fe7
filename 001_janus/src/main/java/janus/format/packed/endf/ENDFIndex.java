/*
 * Indexes the sections of an ENDF or GENDF file in one pass over its lines, reading only the MAT,
 * MF and MT columns. A line either extends the open Entry, opens a new one, or, as a record line,
 * belongs to none. Entries are gathered per material and receive that material's NSUB when it
 * ends, since NSUB is known only after the MF1/MT451 header. They are then appended to the index.
 */
package janus.format.packed.endf;

import janus.format.FormatInputStream;
import janus.format.Position;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Index of the sections of an ENDF-like file: for each section (NSUB, MAT, MF, MT), its first
 * line (counted from 0) and its number of lines, SEND excluded. The TPID, SEND, FEND, MEND and
 * TEND lines belong to no section. Entries are in the order of the file.
 */
public class ENDFIndex {
	/** GENDF files hold neutron data and give no NSUB */
	private static final int GENDF_NSUB = 10;

	/**
	 * The file is not an ENDF-like file.
	 */
	public static class FormatException extends Exception {
		private static final long serialVersionUID = 5350643909130537284L;

		public FormatException(String message) {
			super(message);
		}
	}

	/**
	 * nsub is 0 at creation and is set by endMaterial once the whole material has been read.
	 */
	public static class Entry implements Comparable {
		private int nsub;
		private final int mat;
		private final int mf;
		private final int mt;
		private final int lineBegin;
		private int linesCount;

		Entry(int mat, int mf, int mt, int lineBegin) {
			this.mat = mat;
			this.mf = mf;
			this.mt = mt;
			this.lineBegin = lineBegin;
			this.linesCount = 1;
		}

		public int getNsub() {
			return nsub;
		}

		public int getMat() {
			return mat;
		}

		public int getMf() {
			return mf;
		}

		public int getMt() {
			return mt;
		}

		public int getLineBegin() {
			return lineBegin;
		}

		public int getLinesCount() {
			return linesCount;
		}

		/**
		 * Order of NSUB, MAT, MF and MT; 0 for the same section.
		 */
		public int compareTo(Object o) {
			Entry other = (Entry) o;
			if (nsub != other.nsub) return nsub < other.nsub ? -1 : 1;
			if (mat != other.mat) return mat < other.mat ? -1 : 1;
			if (mf != other.mf) return mf < other.mf ? -1 : 1;
			if (mt != other.mt) return mt < other.mt ? -1 : 1;
			return 0;
		}

		public String toString() {
			return "NSUB=" + nsub + " MAT=" + mat + " MF=" + mf + " MT=" + mt + " line=" + lineBegin + " count=" + linesCount;
		}
	}

	private final List entries = new ArrayList();

	private ENDFIndex() {
	}

	public Iterator iterator() {
		return entries.iterator();
	}

	/**
	 * Reads the file and indexes its sections. The NSUB of an ENDF material is read in its
	 * MF1/MT451 section (third line, N1 field).
	 */
	public static ENDFIndex getENDFIndex(File file, boolean gendf) throws IOException, FormatException {
		ENDFIndex index = new ENDFIndex();
		FormatInputStream in = new FormatInputStream(new FileInputStream(file), new Position(file));
		try {
			List materialEntries = new ArrayList();
			int nsub = -1;
			Entry current = null;
			byte[] line;
			for (int lineIndex = 0; (line = in.readBytesLine()) != null; lineIndex++) {
				if (line.length < 75) throw new FormatException("ENDF line too short in " + file + " (line #" + (lineIndex + 1) + ")");
				int mat = parseInt(line, 66, 4, file, lineIndex);
				int mf = parseInt(line, 70, 2, file, lineIndex);
				int mt = parseInt(line, 72, 3, file, lineIndex);

				// Any change of MAT, MF or MT closes the open entry, the SEND line (MT 0)
				// included, so the next line with a non-zero MT opens a new entry.
				if (current != null && (mat != current.mat || mf != current.mf || mt != current.mt)) {
					current = null;
				}
				// Runs before the record-line skip, so a line with another MAT, such as a MEND,
				// ends the material at once; a FEND keeps the MAT and does not.
				if (!materialEntries.isEmpty() && (mat != ((Entry) materialEntries.get(0)).mat)) {
					// end of material (MEND, TEND or a new MAT)
					endMaterial(index, materialEntries, gendf ? GENDF_NSUB : nsub, file);
					nsub = -1;
				}
				if (mt == 0 || mat <= 0) continue;

				if (current == null) {
					current = new Entry(mat, mf, mt, lineIndex);
					materialEntries.add(current);
				} else {
					current.linesCount++;
				}
				// On the third line of MF1/MT451, bytes 44 to 54 are the fifth 11-column field,
				// N1, read as NSUB; GENDF files skip this and use GENDF_NSUB.
				if (!gendf && mf == 1 && mt == 451 && current.linesCount == 3) {
					nsub = parseInt(line, 44, 11, file, lineIndex);
				}
			}
			if (!materialEntries.isEmpty()) endMaterial(index, materialEntries, gendf ? GENDF_NSUB : nsub, file);
		} finally {
			in.close();
		}
		return index;
	}

	private static void endMaterial(ENDFIndex index, List materialEntries, int nsub, File file) throws FormatException {
		// An ENDF material whose MF1/MT451 had no third line keeps nsub -1 and fails the whole
		// index.
		if (nsub < 0) throw new FormatException("No NSUB (MF1/MT451) for MAT " + ((Entry) materialEntries.get(0)).mat + " in " + file);
		for (Iterator it = materialEntries.iterator(); it.hasNext();) {
			((Entry) it.next()).nsub = nsub;
		}
		index.entries.addAll(materialEntries);
		materialEntries.clear();
	}

	private static int parseInt(byte[] line, int offset, int length, File file, int lineIndex) throws FormatException {
		// A blank field reads as 0; messages give 1-based line numbers.
		String s = new String(line, offset, length).trim();
		if (s.length() == 0) return 0;
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new FormatException("Bad integer [" + s + "] in " + file + " (line #" + (lineIndex + 1) + ")");
		}
	}
}
