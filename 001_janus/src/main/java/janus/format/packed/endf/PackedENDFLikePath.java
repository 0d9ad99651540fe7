/*
 * Names the sections of ENDF-like packed files by four integers and turns them into zip entry
 * names and back. Subclasses add a static factory that calls parseZipEntry and passes the four
 * values to their constructor in NSUB, MAT, MF, MT order.
 */
package janus.format.packed.endf;

import janus.format.packed.PackedPath;

/**
 * Path of a section (NSUB, MAT, MF, MT) of an ENDF-like packed file. The zip entry is named
 * "NSUB/MAT/MF/MT", e.g. "10/9228/3/1".
 */
public abstract class PackedENDFLikePath extends PackedPath {
	private final int nsub;
	private final int mat;
	private final int mf;
	private final int mt;

	protected PackedENDFLikePath(int nsub, int mat, int mf, int mt) {
		this.nsub = nsub;
		this.mat = mat;
		this.mf = mf;
		this.mt = mt;
	}

	public int getNsub() {
		return nsub;
	}

	public int getMat() {
		return mat;
	}

	public int getMf() {
		return mf;
	}

	public int getMt() {
		return mt;
	}

	public String pathToZipEntry() {
		// Inverse of parseZipEntry: (10, 9228, 3, 1) gives "10/9228/3/1", and splitting that on
		// "/" gives back the same four numbers.
		return nsub + "/" + mat + "/" + mf + "/" + mt;
	}

	/**
	 * The four numbers of a zip entry name made by {@link #pathToZipEntry()}.
	 */
	protected static int[] parseZipEntry(String zipEntryName) {
		// A name with three or five parts throws IllegalArgumentException. A part that is not a
		// decimal integer makes Integer.parseInt throw NumberFormatException.
		String[] parts = zipEntryName.split("/");
		if (parts.length != 4) throw new IllegalArgumentException("Not an ENDF packed entry : " + zipEntryName);
		int[] result = new int[4];
		for (int i = 0; i < 4; i++) {
			result[i] = Integer.parseInt(parts[i]);
		}
		return result;
	}

	public String toString() {
		return pathToZipEntry();
	}
}
