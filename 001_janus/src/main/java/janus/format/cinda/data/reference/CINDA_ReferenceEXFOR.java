/*
 * Holds an EXFOR accession number and an optional subaccession, and rebuilds the reference text
 * from them each time it is asked for.
 */
package janus.format.cinda.data.reference;

import janus.data.dictionaries.references.ReferenceType;

import org.brametro.tools.StringToolbox;

/**
 * A reference to EXFOR data: "EXFOR12345.002", or "EXFOR12345." for the whole entry; the entry
 * 00000 stands for data not in EXFOR yet.
 */
public class CINDA_ReferenceEXFOR extends CINDA_Reference {

	public static final long serialVersionUID = 5350643909130537284L;

	private String accessionNumber;
	/** null for the whole entry */
	private Integer subaccessionNumber;

	public CINDA_ReferenceEXFOR(ReferenceType referenceType, String accessionNumber, Integer subaccessionNumber,
			CINDA_ReferenceDate referenceDate) {
		super(referenceType, referenceDate);
		this.accessionNumber = accessionNumber;
		this.subaccessionNumber = subaccessionNumber;
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public Integer getSubaccessionNumber() {
		return subaccessionNumber;
	}

	/**
	 * The subaccession is right-justified to three characters with '0'. For accession "23456" and
	 * subaccession 17 this gives "EXFOR23456.017"; a null subaccession leaves only the trailing
	 * dot, "EXFOR23456.".
	 */
	public String getCINDAString() {
		return "EXFOR" + accessionNumber + "."
				+ (subaccessionNumber != null ? StringToolbox.rightJustisfy(subaccessionNumber.intValue(), 3, '0') : "");
	}
}
