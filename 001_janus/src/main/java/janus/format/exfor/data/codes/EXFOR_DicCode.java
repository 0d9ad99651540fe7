/*
 * Holds one EXFOR dictionary code met in coded information: the dictionary number, the code text
 * and its expansion. A visitor reaches it through visitCodeDic.
 */
package janus.format.exfor.data.codes;

import janus.format.exfor.data.EXFOR_BIBAbstractCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor;

/**
 * A code of an EXFOR dictionary found in a coded information, for example the institute
 * 1USABNL (dictionary 3) or the method TOF (dictionary 21).
 */
public class EXFOR_DicCode extends EXFOR_BIBAbstractCode {

	public static final long serialVersionUID = 5350643909130537284L;

	private int dictionaryNumber;
	private String code;
	/** null when the dictionary was not available */
	private String expansion;

	public EXFOR_DicCode(int dictionaryNumber, String code, String expansion) {
		this.dictionaryNumber = dictionaryNumber;
		this.code = code;
		this.expansion = expansion;
	}

	public void accept(EXFOR_BIBAbstractCodeVisitor visitor) {
		// Double dispatch: the visitor receives this object as its concrete type without casting.
		visitor.visitCodeDic(this);
	}

	public String getCode() {
		return code;
	}

	public int getDictionaryNumber() {
		return dictionaryNumber;
	}

	public String getExpansion() {
		return expansion;
	}

	/**
	 * Only the code is printed, so equal codes from different dictionaries print the same and the
	 * expansion is never shown.
	 */
	public String toString() {
		return code;
	}
}
