/*
 * Holds the accession number of an entry and the subaccession number of a subentry. Neither
 * changes after construction. Used as format refs, so messages say where in the file they arose.
 */
package janus.format.exfor;

import janus.format.FormatRefs;

import org.brametro.tools.StringToolbox;

/**
 * References of EXFOR data in its file: the accession number of the entry and the subaccession
 * number of the subentry being read.
 */
public class EXFOR_Refs extends FormatRefs {

	private String accessionNumber;
	private int subaccessionNumber;

	public EXFOR_Refs(String accessionNumber, int subaccessionNumber) {
		this.accessionNumber = accessionNumber;
		this.subaccessionNumber = subaccessionNumber;
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public int getSubaccessionNumber() {
		return subaccessionNumber;
	}

	/**
	 * For example "EXFOR 12345.002".
	 */
	public String toString() {
		return "EXFOR " + accessionNumber + "." + StringToolbox.rightJustisfy(subaccessionNumber, 3, '0');
	}
}
