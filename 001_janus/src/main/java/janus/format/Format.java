package janus.format;

import janus.format.packed.PackedFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.GZIPFile;

/**
 * JANIS format abstraction. A format implementation is an singleton and provide the 'open' method that return
 * a {@link FormatFilter}
 */
public abstract class Format {
	/**
	 * Identifier of this format, used in error messages such as the packed-file rejection.
	 */
	private final FormatId id;

	/**
	 * Build a Format with this format identifier
	 */
	protected Format(FormatId id) {
		this.id = id;
	}

	/**
	 * Each open variant parses the same kind of content reached through a different source.
	 */
	public abstract FormatFilter open(InputStream in) throws IOException;
	public abstract FormatFilter open(File file) throws IOException;
	public abstract FormatFilter open(GZIPFile gzipFile) throws IOException;
	/**
	 * Packed input is optional. Formats that don't override this reject it with
	 * UnsupportedOperationException naming the format.
	 */
	public FormatFilter open(PackedFile packedFile) throws IOException {
		throw new UnsupportedOperationException("No support of JANIS Packed format for " + id.getShortDescription());
	}
	public abstract FormatFilter open(ZipFile zipFile, ZipEntry entry) throws IOException;
}
