/*
 * Provides BOXER as one shared format object and opens BOXER filters over several kinds of source.
 * Each open overload wraps the source's input stream in a FormatInputStream paired with a Position
 * that records where the bytes come from. It then returns a new BOXER_Filter over that stream.
 * Packed files are refused.
 */
package janus.format.boxer;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.packed.PackedFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.GZIPFile;

public class BOXER_Format extends Format {

	// ========== Class Members ========== //

	/**
	 * Unique instance of this format.
	 */
	private static final Format instance = new BOXER_Format();

	// ========== Constructor ========== //

	protected BOXER_Format() {
		// Protected, so other code gets the shared object through getInstance, though subclasses
		// can still construct their own.
		super(BOXER_FormatId.INSTANCE);
	}

	/**
	 * Gets the unique instance of this format.
	 * @return the instance.
	 */
	public static Format getInstance() {
	    	return instance;
	}

	// ========== Open Methods ========== //

	public FormatFilter open(InputStream is) throws IOException {
			return new BOXER_Filter(new FormatInputStream(is, new Position(is)));
	}

	public FormatFilter open(File file) throws IOException {
	    // A missing or unreadable file fails here with an IOException from FileInputStream, before
	    // any filter is created.
	    return new BOXER_Filter(new FormatInputStream(new FileInputStream(file), new Position(file)));
	}

	public FormatFilter open(GZIPFile gzipFile) throws IOException {
		return new BOXER_Filter(new FormatInputStream(gzipFile.getInputStream(), new Position(gzipFile.getFile())));
	}

	public FormatFilter open(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
		// The position names both the archive file and the entry, so logged locations identify
		// which entry was being read.
		return new BOXER_Filter(new FormatInputStream(zipFile.getInputStream(zipEntry), new Position(new File(zipFile.getName()), zipEntry)));
	}

	public FormatFilter open(PackedFile packedFile) throws IOException {
		// Always throws, so callers must not route packed files to this format.
		throw new UnsupportedOperationException("No support of JANIS Packed format for BOXER format");
	}
}
