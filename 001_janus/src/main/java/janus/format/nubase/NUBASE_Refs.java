/*
 * Immutable record built by NUBASE_FileFilter for each line from its IsotopeMaterialId and exposed
 * as the current format refs; toString prints "null" for a missing value.
 */
package janus.format.nubase;

import janus.format.FormatRefs;

/**
 * References of a NUBASE line: mass number A, atomic number Z and state (the isomer index i of
 * the ZZZi column). null when unknown.
 */
public class NUBASE_Refs extends FormatRefs {

	private Integer A;
	private Integer Z;
	private Integer state;

	public NUBASE_Refs(Integer A, Integer Z, Integer state) {
		this.A = A;
		this.Z = Z;
		this.state = state;
	}

	public Integer getA() {
		return A;
	}

	public Integer getZ() {
		return Z;
	}

	public Integer getState() {
		return state;
	}

	public String toString() {
		return "NUBASE A=" + A + " Z=" + Z + " state=" + state;
	}
}
