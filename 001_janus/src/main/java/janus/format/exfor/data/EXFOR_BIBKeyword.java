/*
 * Groups one keyword's information lines by pointer. getOrAddPointer returns the group for a
 * pointer and creates it on first use, so groups keep the order in which their pointers first
 * appear. hasCodedInformation walks every group and every line, and asks each coded information
 * whether it is empty.
 */
package janus.format.exfor.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A keyword of a BIB section and what is written under it, grouped by pointer.
 */
public class EXFOR_BIBKeyword implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private String keyword;
	private List pointers = new ArrayList();

	public EXFOR_BIBKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * @return list of EXFOR_BIBPointer, in the order of the file
	 */
	public List getPointers() {
		return pointers;
	}

	/**
	 * The group of this pointer (null for lines without pointer), created at the end if absent.
	 */
	public EXFOR_BIBPointer getOrAddPointer(Character pointer) {
		for (Iterator it = pointers.iterator(); it.hasNext();) {
			EXFOR_BIBPointer p = (EXFOR_BIBPointer) it.next();
			// Pointers are Character objects compared by value. null means no pointer and matches
			// only a group created with null.
			if (pointer == null ? p.getPointer() == null : pointer.equals(p.getPointer()))
				return p;
		}
		EXFOR_BIBPointer result = new EXFOR_BIBPointer(pointer);
		pointers.add(result);
		return result;
	}

	/**
	 * True if one of its information lines has a coded information.
	 */
	public boolean hasCodedInformation() {
		for (Iterator it = pointers.iterator(); it.hasNext();) {
			EXFOR_BIBPointer p = (EXFOR_BIBPointer) it.next();
			for (Iterator itLines = p.getInformationLines().iterator(); itLines.hasNext();) {
				EXFOR_BIBInformationLine line = (EXFOR_BIBInformationLine) itLines.next();
				// Any coded information that does not report empty counts here, including one
				// flagged as unparsed, since isNotParsed is not checked.
				if (!line.getCodedInformation().isEmpty())
					return true;
			}
		}
		return false;
	}

	public String toString() {
		return keyword;
	}
}
