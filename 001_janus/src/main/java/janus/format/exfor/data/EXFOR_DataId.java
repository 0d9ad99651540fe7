/*
 * Identifies a data set by accession number, subaccession number and pointer, and renders it as
 * text in three ways: a display form for toString, a short form, and a compact code that decode
 * reads back. equals and hashCode ignore the runtime subclass, so an EXFOR_DataIdEx and a plain id
 * of the same data set work interchangeably as keys.
 */
package janus.format.exfor.data;

import janus.data.DataId;
import janus.data.DataNodeId;

import org.brametro.tools.StringToolbox;

/**
 * Identifier of an EXFOR data set: accession number, subaccession number and REACTION pointer
 * (null when the reaction has none).
 */
public class EXFOR_DataId extends DataNodeId {

	public static final long serialVersionUID = 5350643909130537284L;

	private static final String CODE_PREFIX = "X4Data";

	private String accessionNumber;
	private int subaccessionNumber;
	private Character pointer;

	public EXFOR_DataId(String accessionNumber, int subaccessionNumber, Character pointer) {
		this.accessionNumber = accessionNumber;
		this.subaccessionNumber = subaccessionNumber;
		this.pointer = pointer;
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public int getSubaccessionNumber() {
		return subaccessionNumber;
	}

	public Character getPointer() {
		return pointer;
	}

	/**
	 * For example "12345.002".
	 */
	public String getAccSubaccNumberString() {
		return accessionNumber + "." + StringToolbox.rightJustisfy(subaccessionNumber, 3, '0');
	}

	/**
	 * Equal to any EXFOR_DataId (extended or not) of the same data set.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof EXFOR_DataId))
			return false;
		EXFOR_DataId other = (EXFOR_DataId) o;
		// Pointers compare by value, with null meaning no pointer. Fields added by a subclass play
		// no part.
		return accessionNumber.equals(other.accessionNumber) && subaccessionNumber == other.subaccessionNumber
				&& (pointer == null ? other.pointer == null : pointer.equals(other.pointer));
	}

	public int hashCode() {
		// The pointer is left out, so ids differing only in pointer share a hash, while equals
		// still keeps them apart.
		return accessionNumber.hashCode() * 1000 + subaccessionNumber;
	}

	/**
	 * "EXFOR 12345.002", followed by the pointer if any: "EXFOR 12345.002.1".
	 */
	public String toString() {
		return "EXFOR " + toShortString();
	}

	public String toShortString() {
		return getAccSubaccNumberString() + (pointer != null ? "." + pointer : "");
	}

	/**
	 * "X4Data12345002", followed by the pointer if any.
	 */
	public String code() {
		return CODE_PREFIX + accessionNumber + StringToolbox.rightJustisfy(subaccessionNumber, 3, '0') + (pointer != null ? pointer.toString() : "");
	}

	/**
	 * Inverse of {@link #code()}.
	 * @return null if the code is not the code of an EXFOR_DataId
	 */
	public static DataId decode(String code) {
		if (!code.startsWith(CODE_PREFIX))
			return null;
		String str = code.substring(CODE_PREFIX.length());
		// After the prefix, decode reads five characters of accession number, three digits of
		// subaccession and an optional pointer. "X4Data12345002" gives 12345, 2 and no pointer,
		// and "X4Data123450021" adds pointer '1'. The digit check means parseInt below cannot
		// fail.
		if (str.length() != 8 && str.length() != 9 || !str.substring(5, 8).matches("[0-9]{3}"))
			return null;
		return new EXFOR_DataId(str.substring(0, 5), Integer.parseInt(str.substring(5, 8)), str.length() == 9 ? new Character(str.charAt(8)) : null);
	}
}
