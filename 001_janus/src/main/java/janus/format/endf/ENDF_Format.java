/*
 * A single shared format, reached through getInstance or ENDF_FormatId.getFormat. The open
 * variants differ only in where the byte stream comes from and what its Position records, so error
 * locations can name a file, a gzip file, or a zip file with its entry. A packed file is read
 * through PackedENDFInputStream.
 */
package janus.format.endf;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.Position;
import janus.format.endf.filters.ENDF_InputStream;
import janus.format.packed.PackedFile;
import janus.format.packed.endf.PackedENDFInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.GZIPFile;

/**
 * The ENDF-6 format. Each open builds a new {@link ENDF_Filter} over an {@link ENDF_InputStream}
 * whose Position names the file, gzip file or zip entry.
 */
public class ENDF_Format extends Format {
	private static final Format instance = new ENDF_Format();

	/**
	 * Protected, so only subclasses can create further instances.
	 */
	protected ENDF_Format() {
		super(ENDF_FormatId.INSTANCE);
	}

	public static Format getInstance() {
		return instance;
	}

	public FormatFilter open(InputStream is) throws IOException {
		return new ENDF_Filter(new ENDF_InputStream(is, new Position(is)));
	}

	public FormatFilter open(File file) throws IOException {
		return new ENDF_Filter(new ENDF_InputStream(new FileInputStream(file), new Position(file)));
	}

	public FormatFilter open(GZIPFile gzipFile) throws IOException {
		return new ENDF_Filter(new ENDF_InputStream(gzipFile.getInputStream(), new Position(gzipFile.getFile())));
	}

	public FormatFilter open(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
		// The position keeps both the zip file's path and the entry.
		return new ENDF_Filter(new ENDF_InputStream(zipFile.getInputStream(zipEntry), new Position(new File(zipFile.getName()), zipEntry)));
	}

	public FormatFilter open(PackedFile packedFile) throws IOException {
		// No Position is built here; the one-argument ENDF_InputStream constructor is used.
		return new ENDF_Filter(new ENDF_InputStream(new PackedENDFInputStream(packedFile)));
	}
}
