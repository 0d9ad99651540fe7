/*
 * Reuses ENDTRANS for its count and free text, so both closing records are handled alike.
 */
package janus.format.exfor.records;

/**
 * ENDREQUEST system record, closing a file of retrieved entries: N1 is the number of entries, as
 * for ENDTRANS.
 */
public class EXFOR_ENDREQUEST extends EXFOR_ENDTRANS {

	public EXFOR_ENDREQUEST(int nbEntries, String freeText) {
		super(nbEntries, freeText);
	}
}
