/*
 * Exposes the NUBASE format through one shared instance; each open overload wraps its source in a
 * NUBASE_InputStream tagged with a Position for that source and returns a NUBASE_Filter ready to
 * parse.
 */
package janus.format.nubase;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.Position;
import janus.format.nubase.filters.NUBASE_InputStream;
import janus.format.packed.PackedFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.GZIPFile;

public class NUBASE_Format extends Format {
	private static final Format instance;
	static {
		// Built once when the class is initialised, so getInstance always returns the same object.
		instance=new NUBASE_Format();
	}

	protected NUBASE_Format() {
		super(NUBASE_FormatId.INSTANCE);
	}

	public static Format getInstance() {
		return NUBASE_Format.instance;
	}

	public FormatFilter open(InputStream inputStream) throws IOException {
		return new NUBASE_Filter(new NUBASE_InputStream(inputStream,new Position(inputStream)));
	}

	public FormatFilter open(File file) throws IOException {
		return new NUBASE_Filter(new NUBASE_InputStream(new FileInputStream(file),new Position(file)));
	}

	public FormatFilter open(GZIPFile gzipFile) throws IOException {
		// The position names the GZIPFile's underlying file, while the bytes come from its input
		// stream.
		return new NUBASE_Filter(new NUBASE_InputStream(gzipFile.getInputStream(),new Position(gzipFile.getFile())));
	}

	public FormatFilter open(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
		return new NUBASE_Filter(new NUBASE_InputStream(zipFile.getInputStream(zipEntry),new Position(new File(zipFile.getName()),zipEntry)));
	}

	public FormatFilter open(PackedFile packedFile) throws IOException {
		// Packed files are rejected with an unchecked exception rather than the declared
		// IOException.
		throw new UnsupportedOperationException("No support of JANIS Packed format for NUBASE format");
	}
}
