/*
 * Pairs one coded information with the free text that follows it. Records are appended through
 * addFreeText. toString rebuilds the written form, putting the coded text back in parentheses
 * unless that text is empty.
 */
package janus.format.exfor.data;

import java.io.Serializable;

/**
 * One coded information of a keyword and the free text following it (on its record and on the
 * records after it), or free text alone.
 */
public class EXFOR_BIBInformationLine implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private EXFOR_BIBAbstractCodedInformation codedInformation;
	private StringBuffer freeText = new StringBuffer();

	public EXFOR_BIBInformationLine(EXFOR_BIBAbstractCodedInformation codedInformation) {
		this.codedInformation = codedInformation;
	}

	/**
	 * Never null: free text alone has an empty coded information.
	 */
	public EXFOR_BIBAbstractCodedInformation getCodedInformation() {
		return codedInformation;
	}

	/**
	 * Adds a record of free text; the records are joined with a new line.
	 */
	public void addFreeText(String text) {
		// No separator goes before the first record: "A" then "B" gives "A\nB". An empty first
		// record leaves the buffer empty, so the record after it gets no leading new line.
		if (freeText.length() > 0)
			freeText.append('\n');
		freeText.append(text);
	}

	public String getFreeText() {
		return freeText.toString();
	}

	/**
	 * The coded information in parentheses, then the free text.
	 */
	public String toString() {
		if (codedInformation.isEmpty())
			return getFreeText();
		// A non-empty coded text with no free text gives "(X)" with no trailing space.
		return "(" + codedInformation.getExforString() + ")" + (freeText.length() > 0 ? " " + getFreeText() : "");
	}
}
