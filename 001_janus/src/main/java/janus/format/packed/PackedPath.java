package janus.format.packed;

/**
 * Path of a part (a section, an entry...) inside a JANIS packed file: each part is one entry of
 * the zip file.
 */
public abstract class PackedPath {
	/**
	 * Name of the zip entry holding this part.
	 */
	public abstract String pathToZipEntry();
}
