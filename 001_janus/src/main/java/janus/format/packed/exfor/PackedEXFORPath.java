/*
 * Names each zip entry of a packed EXFOR file by the accession number alone, so the mapping is the
 * identity both ways: zipEntryToPath("12345") holds "12345", and pathToZipEntry gives it back.
 */
package janus.format.packed.exfor;

import janus.format.packed.PackedPath;

/**
 * Path of an entry of a packed EXFOR file: the zip entry is named by the accession number of the
 * EXFOR entry.
 */
public class PackedEXFORPath extends PackedPath {
	private final String accessionNumber;

	public PackedEXFORPath(String accessionNumber) {
		this.accessionNumber = accessionNumber;
	}

	public String pathToZipEntry() {
		return accessionNumber;
	}

	/**
	 * The name is not checked.
	 */
	public static PackedEXFORPath zipEntryToPath(String zipEntryName) {
		return new PackedEXFORPath(zipEntryName);
	}

	public String toString() {
		return accessionNumber;
	}
}
