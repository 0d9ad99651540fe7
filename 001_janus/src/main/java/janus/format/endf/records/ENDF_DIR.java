/*
 * Immutable directory entry read by ENDF_InputStream.parseDirectory from fields 2 to 5 of one line
 * of MF1/MT451.
 */
package janus.format.endf.records;

/**
 * <code>ENDF_DIR</code> is one entry of the directory of MF1/MT451: a section (MF, MT), its number
 * of lines NC and its modification number MOD.
 */
public class ENDF_DIR extends ENDF_Record {
	private static final long serialVersionUID = 5350643909130537284L;

	private final int MF;
	private final int MT;
	private final int NC;
	private final int MOD;

	/**
	 * Arguments come in field order (MF, MT, NC, MOD) and are stored without checks.
	 */
	public ENDF_DIR(int MF, int MT, int NC, int MOD) {
		this.MF = MF;
		this.MT = MT;
		this.NC = NC;
		this.MOD = MOD;
	}

	public int getMF() {
		return MF;
	}

	public int getMT() {
		return MT;
	}

	public int getNC() {
		return NC;
	}

	public int getMOD() {
		return MOD;
	}

	public String toString() {
		return "DIR : (MF=" + MF + ", MT=" + MT + ", NC=" + NC + ", MOD=" + MOD + ")";
	}
}
