/*
 * An immutable triple of accession, subaccession and sequence numbers, set once by the
 * constructor.
 */
package janus.format.exfor.records;

/**
 * Record identification of columns 67-79: accession number, subaccession number and sequence
 * number. Also the identity of a subentry read from SUBENT or NOSUBENT (sequence number 0 then).
 */
public class EXFOR_RecordIdentifier {

	private String accessionNumber;
	private int subaccessionNumber;
	private int sequenceNumber;

	public EXFOR_RecordIdentifier(String accessionNumber, int subaccessionNumber, int sequenceNumber) {
		this.accessionNumber = accessionNumber;
		this.subaccessionNumber = subaccessionNumber;
		this.sequenceNumber = sequenceNumber;
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public int getSubaccessionNumber() {
		return subaccessionNumber;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public String toString() {
		// Numbers print unpadded and space-separated: accession "12345", subaccession 2 and
		// sequence 0 give "12345 2 0".
		return accessionNumber + " " + subaccessionNumber + " " + sequenceNumber;
	}
}
