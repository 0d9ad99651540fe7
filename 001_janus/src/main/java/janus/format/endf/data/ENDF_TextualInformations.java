/*
 * Holds the general information of one ENDF material and renders it as HTML. The constructor only
 * stores the material id, the text records, the state numbers and the directory. getField cuts
 * fixed columns out of the text records for getALAB, getAUTH and getREF. getInfoHTML writes a
 * header, a state line, the text records and a directory table. Every instance is created with the
 * shared ID, whose equals accepts any Id.
 */
package janus.format.endf.data;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.MaterialId;
import janus.format.endf.records.ENDF_DIR;
import janus.math.bd.BigDecimal;
import janus.view.text.Info;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.io.Serializable;

/**
 * The general information of an ENDF material (MF1/MT451): its descriptive text records and the
 * directory of its sections.
 */
public class ENDF_TextualInformations extends DataLeaf implements InfoProducer {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Holds no state; toString and code return fixed strings, and decode maps only the code back
	 * to ID.
	 */
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Only the shared ID is made here; any other Id, such as one read back from a stream,
		 * still equals it.
		 */
		private Id() {
		}

		/**
		 * Every Id is equal: there is one such data per material.
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;
			return o instanceof Id;
		}

		public String toString() {
			return "Textual informations";
		}

		public String code() {
			return "textual_infos";
		}

		public static DataId decode(String str) {
			// Any string other than the code decodes to null.
			return "textual_infos".equals(str) ? ID : null;
		}
	}

	public static final Id ID = new Id();

	/**
	 * One entry of the directory: a section (MF, MT), its number of lines NC and its modification
	 * number MOD.
	 */
	public static class DirectoryEntry extends ENDF_DIR {
		public static final long serialVersionUID = 5350643909130537284L;

		public DirectoryEntry(int MF, int MT, int NC, int MOD) {
			// Passes the four values to ENDF_DIR unchanged.
			super(MF, MT, NC, MOD);
		}
	}

	/**
	 * The directory of the sections of the material, in the order of the file.
	 */
	public static class Directory implements Serializable {
		public static final long serialVersionUID = 5350643909130537284L;

		private final DirectoryEntry[] entries;

		public Directory(DirectoryEntry[] entries) {
			// The array is stored as given and returned as is by getDirectoryEntries, so changes
			// made by callers show through.
			this.entries = entries;
		}

		public DirectoryEntry[] getDirectoryEntries() {
			return entries;
		}
	}

	private final MaterialId materialId;
	/**
	 * Entries may be null; getField and getInfoHTML skip them.
	 */
	private final String[] descriptiveRecords;
	private final int LIS;
	private final int LISO;
	private final BigDecimal ELIS;
	private final Directory directory;

	/**
	 * @param descriptiveRecords the NWD text records (66 characters each)
	 * @param LIS state number of the target nucleus
	 * @param LISO isomeric state number
	 * @param ELIS excitation energy of the target nucleus (eV)
	 */
	public ENDF_TextualInformations(MaterialId materialId, String[] descriptiveRecords, int LIS, int LISO, BigDecimal ELIS, Directory directory) {
		super(ID);
		this.materialId = materialId;
		this.descriptiveRecords = descriptiveRecords;
		this.LIS = LIS;
		this.LISO = LISO;
		this.ELIS = ELIS;
		this.directory = directory;
	}

	public MaterialId getMaterialId() {
		return materialId;
	}

	public String[] getDescriptiveRecords() {
		return descriptiveRecords;
	}

	public Directory getDirectory() {
		return directory;
	}

	/**
	 * Columns begin to end (counted from 1) of the record, trimmed; "" when the record is shorter or
	 * missing.
	 */
	private String getField(int record, int begin, int end) {
		// A record index past the end, or a null record, gives "".
		if (record >= descriptiveRecords.length || descriptiveRecords[record] == null)
			return "";
		String hl = descriptiveRecords[record];
		// Columns count from 1 and the end is clamped to the line's length. Example: record "ABC"
		// with begin 2 and end 22 gives "BC".
		if (hl.length() < begin)
			return "";
		return hl.substring(begin - 1, Math.min(end, hl.length())).trim();
	}

	/**
	 * The laboratory of the evaluation (first record, columns 12-22).
	 */
	public String getALAB() {
		return getField(0, 12, 22);
	}

	/**
	 * The authors of the evaluation (first record, columns 34-66).
	 */
	public String getAUTH() {
		return getField(0, 34, 66);
	}

	/**
	 * The reference of the evaluation (second record, columns 2-22).
	 */
	public String getREF() {
		return getField(1, 2, 22);
	}

	public Info getInfoHTML() {
		InfoHTML result = new InfoHTML("Textual informations");
		result.addHeader(materialId.toShortString(), 1);
		result.add("LIS=" + LIS + " LISO=" + LISO + " ELIS=" + ELIS + " eV");
		StringBuffer text = new StringBuffer();
		// Null records are skipped; each record goes on its own line of a preformatted block,
		// which keeps its columns.
		for (int i = 0; i < descriptiveRecords.length; i++) {
			if (descriptiveRecords[i] != null)
				text.append(descriptiveRecords[i]).append('\n');
		}
		result.addPre(text.toString());
		DirectoryEntry[] entries = directory.getDirectoryEntries();
		String[][] cells = new String[entries.length + 1][];
		// The first row holds the column titles, so the table has one more row than the directory
		// has entries.
		cells[0] = new String[] { "MF", "MT", "NC", "MOD" };
		for (int i = 0; i < entries.length; i++) {
			cells[i + 1] = new String[] { String.valueOf(entries[i].getMF()), String.valueOf(entries[i].getMT()), String.valueOf(entries[i].getNC()),
					String.valueOf(entries[i].getMOD()) };
		}
		result.addHeader("Directory", 2);
		result.addTable(cells);
		result.close();
		return result;
	}
}
