/*
 * Base of the system records that keep free text; subclasses add their N1 count and pass up the
 * text read by parseFreeText.
 */
package janus.format.exfor.records;

/**
 * A record starting with a system identifier (TRANS, ENTRY, ENDENTRY...). It keeps the free text
 * written after its fields, trimmed, "" when there is none.
 */
public abstract class EXFOR_SystemIdentifierRecord {

	private String freeText;

	protected EXFOR_SystemIdentifierRecord(String freeText) {
		this.freeText = freeText;
	}

	public String getFreeText() {
		return freeText;
	}
}
