/*
 * Holds, in order of addition, the information lines that one keyword has under one pointer, or
 * under no pointer when the pointer is null. EXFOR_BIBKeyword creates one of these for each
 * distinct pointer.
 */
package janus.format.exfor.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The information lines of a keyword written under one pointer (column 11), or without pointer.
 */
public class EXFOR_BIBPointer implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private Character pointer;
	private List informationLines = new ArrayList();

	public EXFOR_BIBPointer(Character pointer) {
		this.pointer = pointer;
	}

	/**
	 * null when the lines have no pointer.
	 */
	public Character getPointer() {
		return pointer;
	}

	public void addInformationLine(EXFOR_BIBInformationLine line) {
		informationLines.add(line);
	}

	/**
	 * @return list of EXFOR_BIBInformationLine
	 */
	public List getInformationLines() {
		return informationLines;
	}
}
