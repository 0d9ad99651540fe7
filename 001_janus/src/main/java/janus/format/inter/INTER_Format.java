/*
 * Supplies the INTER format as a single shared instance whose open overloads wrap each input
 * source in an INTER_InputStream plus a Position naming its origin, and return an INTER_Filter
 * over it.
 */
package janus.format.inter;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.Position;
import janus.format.inter.filters.INTER_InputStream;
import janus.format.packed.PackedFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.GZIPFile;

public class INTER_Format extends Format {
	/**
	 * Created once in the static initializer; the protected constructor leaves further instances
	 * to subclasses or package code.
	 */
	private static final Format instance;
	static {
		instance=new INTER_Format();
	}

	protected INTER_Format() {
		super(INTER_FormatId.INSTANCE);
	}

	public static Format getInstance() {
		return INTER_Format.instance;
	}

	public FormatFilter open(InputStream is) throws IOException {
		return new INTER_Filter(new INTER_InputStream(is,new Position(is)));
	}

	public FormatFilter open(File file) throws IOException {
		return new INTER_Filter(new INTER_InputStream(new FileInputStream(file),new Position(file)));
	}

	public FormatFilter open(GZIPFile gzipFile) throws IOException {
		return new INTER_Filter(new INTER_InputStream(gzipFile.getInputStream(),new Position(gzipFile.getFile())));
	}

	public FormatFilter open(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
		// The position records both the zip archive's file and the entry being read.
		return new INTER_Filter(new INTER_InputStream(zipFile.getInputStream(zipEntry),new Position(new File(zipFile.getName()),zipEntry)));
	}

	public FormatFilter open(PackedFile packedFile) throws IOException {
		// Packed input is refused with an unchecked exception instead of an IOException.
		throw new UnsupportedOperationException("No support of JANIS Packed format for INTER format");
	}
}
