/*
 * Immutable holder for a TRANS system record: a center identification character, a sequence number
 * and a date, with the record's free text kept by the superclass.
 */
package janus.format.exfor.records;

import java.util.Date;

/** TRANS system record. */
public class EXFOR_TRANS extends EXFOR_SystemIdentifierRecord
{
	private Character centerIdentification;
	private Integer sequenceNumber;
	private Date date;
	
	/**
	 * Create a TRANS record.
	 * @param freeText free text.
	 */
	public EXFOR_TRANS(Character centerIdenfication, Integer sequenceNumber, Date date, String freeText)
	{
		// The three identifier fields are boxed types and are stored as passed, so any of them may
		// be null.
		super(freeText);
		this.centerIdentification = centerIdenfication;
		this.sequenceNumber = sequenceNumber;
		this.date = date;
	}

	public Character getCenterIdentification() {
		return centerIdentification;
	}

	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	public Date getDate() {
		return date;
	}
}
