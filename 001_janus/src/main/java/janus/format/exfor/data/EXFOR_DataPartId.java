/*
 * Identifies one part of an EXFOR data set by pairing an EXFOR_DataId with a main heading code
 * such as DATA or MONIT. Two ids are equal when both parts match. code() and decode() convert the
 * id to and from one string: code() is built from the data id's own code, and decode() rebuilds
 * that code before handing it to EXFOR_DataId.decode.
 */
package janus.format.exfor.data;

import janus.data.DataId;
import janus.data.DataLeafId;

/**
 * Identifier of an EXFOR_DataPart: the data set and the main heading of the part's group.
 */
public class EXFOR_DataPartId extends DataLeafId {

	public static final long serialVersionUID = 5350643909130537284L;

	private static final String CODE_PREFIX = "X4Part";

	private EXFOR_DataId dataId;
	private String mainHeadingCodeStr;

	public EXFOR_DataPartId(EXFOR_DataId dataId, String mainHeadingCodeStr) {
		this.dataId = dataId;
		this.mainHeadingCodeStr = mainHeadingCodeStr;
	}

	public EXFOR_DataId getEXFOR_DataId() {
		return dataId;
	}

	/**
	 * For example "DATA" or "MONIT".
	 */
	public String getMainHeadingCodeStr() {
		return mainHeadingCodeStr;
	}

	public boolean equals(Object o) {
		if (!(o instanceof EXFOR_DataPartId))
			return false;
		EXFOR_DataPartId other = (EXFOR_DataPartId) o;
		// Both fields are dereferenced, so an id built with a null data id or heading throws
		// NullPointerException here.
		return dataId.equals(other.dataId) && mainHeadingCodeStr.equals(other.mainHeadingCodeStr);
	}

	public int hashCode() {
		// Adding the two hashes keeps hashCode consistent with equals, because equal ids have
		// equal fields.
		return dataId.hashCode() + mainHeadingCodeStr.hashCode();
	}

	/**
	 * For example "EXFOR 12345.002 DATA".
	 */
	public String toString() {
		return dataId.toString() + " " + mainHeadingCodeStr;
	}

	public String toShortString() {
		return dataId.toShortString() + " " + mainHeadingCodeStr;
	}

	/**
	 * "X4Part12345002_DATA", the pointer following the subaccession number if any.
	 */
	public String code() {
		// Relies on dataId.code() starting with "X4Data" and swaps that prefix for "X4Part"; a
		// data code "X4Data12345002" with heading DATA gives "X4Part12345002_DATA".
		return CODE_PREFIX + dataId.code().substring("X4Data".length()) + "_" + mainHeadingCodeStr;
	}

	/**
	 * Inverse of {@link #code()}; null if the code is not the code of an EXFOR_DataPartId.
	 */
	public static DataId decode(String code) {
		// The first '_' ends the data id part; everything after it, including any further '_',
		// becomes the heading code.
		int i = code.indexOf('_');
		if (!code.startsWith(CODE_PREFIX) || i < 0)
			return null;
		// Puts "X4Data" back in front to rebuild the data id's code; if that decode returns null,
		// this method also returns null.
		EXFOR_DataId dataId = (EXFOR_DataId) EXFOR_DataId.decode("X4Data" + code.substring(CODE_PREFIX.length(), i));
		return dataId == null ? null : new EXFOR_DataPartId(dataId, code.substring(i + 1));
	}
}
