/*
 * Keeps the subentry count N1 and the free text of an ENDENTRY record as parseENDENTRY reads them;
 * a blank N1 gives 0.
 */
package janus.format.exfor.records;

/** ENDENTRY system record: N1 is the number of subentries of the entry. */
public class EXFOR_ENDENTRY extends EXFOR_SystemIdentifierRecord {

	private int nbSubentries;

	public EXFOR_ENDENTRY(int nbSubentries, String freeText) {
		super(freeText);
		this.nbSubentries = nbSubentries;
	}

	public int getNbSubentries() {
		return nbSubentries;
	}
}
