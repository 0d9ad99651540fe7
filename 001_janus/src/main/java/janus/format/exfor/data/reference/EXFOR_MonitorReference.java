package janus.format.exfor.data.reference;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;
import janus.format.exfor.data.codes.EXFOR_Author;

/**
 * A type of reference for a fragment coded information in BIB / MONIT-REF.
 * Subfields : heading,accession#+sub#,authors,reference,date.
 */
public class EXFOR_MonitorReference extends EXFOR_BIBAbstractCodedInformation {

	public static final long serialVersionUID = 5350643909130537284L;

	// alternative pointer in same entry (data or entry headings)
	private String heading;
	// External file pointer subfields
	private String accessionNumber;
	/**
	 * This is null when the pointer subfield is empty. Leading zeros are not kept.
	 */
	private Integer subaccessionNumber;
	// After the heading + pointer subfields, the following subfields apply
	private EXFOR_Author author;
	private EXFOR_AbstractReference reference;

	/**
	 * @param accessionNumber 5 first characters of the SF0.
	 * @param subAccessionNumber 3 last characters of the SF0, parsed as an int.
	 */
	public EXFOR_MonitorReference(String exforString,
			String heading,
			String accessionNumber, Integer subAccessionNumber,
			EXFOR_Author author,
			EXFOR_AbstractReference reference) {
		super(exforString);
		this.heading = heading;
		this.accessionNumber = accessionNumber;
		this.subaccessionNumber = subAccessionNumber;
		this.author = author;
		this.reference = reference;
	}

	public void accept(EXFOR_BIBAbstractCodedInformationVisitor v) {
		v.visitMonitorReference(this);
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public EXFOR_Author getAuthor() {
		return author;
	}

	public String getHeading() {
		return heading;
	}

	public EXFOR_AbstractReference getReference() {
		return reference;
	}

	public Integer getSubaccessionNumber() {
		return subaccessionNumber;
	}

}
