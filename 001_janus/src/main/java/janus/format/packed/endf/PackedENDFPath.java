/*
 * Concrete ENDF path; zipEntryToPath rebuilds one from an entry name through the inherited parser.
 */
package janus.format.packed.endf;

/**
 * Path of a section (NSUB, MAT, MF, MT) of a packed ENDF file.
 */
public class PackedENDFPath extends PackedENDFLikePath {

	public PackedENDFPath(int nsub, int mat, int mf, int mt) {
		super(nsub, mat, mf, mt);
	}

	/**
	 * Path of a zip entry of an ENDF (or GENDF) packed file.
	 */
	public static PackedENDFPath zipEntryToPath(String zipEntryName) {
		// Throws on any name not of the form NSUB/MAT/MF/MT.
		int[] values = parseZipEntry(zipEntryName);
		return new PackedENDFPath(values[0], values[1], values[2], values[3]);
	}
}
