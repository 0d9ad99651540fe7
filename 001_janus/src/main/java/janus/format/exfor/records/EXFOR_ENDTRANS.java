/*
 * Keeps the entry count and free text of an ENDTRANS record, filled by parseENDTRANS; a blank N1
 * gives 0.
 */
package janus.format.exfor.records;

/** ENDTRANS system record: N1 is the number of entries of the transmission file. */
public class EXFOR_ENDTRANS extends EXFOR_SystemIdentifierRecord {

	private int nbEntries;

	public EXFOR_ENDTRANS(int nbEntries, String freeText) {
		super(freeText);
		this.nbEntries = nbEntries;
	}

	public int getNbEntries() {
		return nbEntries;
	}
}
