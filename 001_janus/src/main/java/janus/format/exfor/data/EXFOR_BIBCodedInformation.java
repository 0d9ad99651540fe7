/*
 * Coded information made of codes or of raw text. A parser adds the codes in the order of the text
 * through add, and visitors reach it through visitCodedInformation. Emptiness depends only on the
 * text. Only the notParsed factory sets the unparsed flag, so a text with no codes is not by
 * itself marked as unparsed.
 */
package janus.format.exfor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Coded information made of a list of codes (authors, dictionary codes), or of an uncoded text.
 * It also stands for the lack of coded information (an empty text) and for a coded information
 * that could not be parsed.
 */
public class EXFOR_BIBCodedInformation extends EXFOR_BIBAbstractCodedInformation {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * getCodes returns this same list, so a caller sees codes added later and can change the list
	 * itself.
	 */
	private List codes = new ArrayList();
	private boolean notParsed;

	public EXFOR_BIBCodedInformation(String exforString) {
		super(exforString);
	}

	/**
	 * A coded information whose text could not be parsed.
	 */
	public static EXFOR_BIBCodedInformation notParsed(String exforString) {
		EXFOR_BIBCodedInformation result = new EXFOR_BIBCodedInformation(exforString);
		result.notParsed = true;
		return result;
	}

	public void add(EXFOR_BIBAbstractCode code) {
		codes.add(code);
	}

	/**
	 * @return list of EXFOR_BIBAbstractCode, in the order of the text
	 */
	public List getCodes() {
		return codes;
	}

	public boolean isEmpty() {
		return getExforString().length() == 0;
	}

	public boolean isNotParsed() {
		return notParsed;
	}

	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		visitor.visitCodedInformation(this);
	}
}
