/*
 * Provides the single ERRORR format entry point, whose open methods wrap a byte source (plain
 * stream, file, gzip file or zip entry) in an ENDFLike_InputStream tagged with a Position for that
 * source and return an ERRORR_Filter over it; packed files are refused.
 */
package janus.format.errorr;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.Position;
import janus.format.endflike.ENDFLike_InputStream;
import janus.format.packed.PackedFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.GZIPFile;

public class ERRORR_Format extends Format
{
	/**
	 * Created once when the class loads; getInstance always returns this object.
	 */
	private final static Format instance = new ERRORR_Format();

	protected ERRORR_Format()
	{
		super(ERRORR_FormatId.INSTANCE);
	}
	
	public static Format getInstance()
	{
		return instance;
	}

	/*
	 * @see janus.format.Format#open(java.io.InputStream)
	 */
	public FormatFilter open(InputStream is) throws IOException
	{
		return new ERRORR_Filter(
			new ENDFLike_InputStream(is, new Position(is)));
	}

	/*
	 * @see janus.format.Format#open(java.io.File)
	 */
	public FormatFilter open(File file) throws IOException
	{
		return new ERRORR_Filter(
			new ENDFLike_InputStream(new FileInputStream(file), new Position(file)));
	}

	/*
	 * @see janus.format.Format#open(GZIPFile)
	 */
	public FormatFilter open(GZIPFile gzipFile) throws IOException
	{
		return new ERRORR_Filter(
			new ENDFLike_InputStream(gzipFile.getInputStream(), new Position(gzipFile.getFile())));
	}

	/*
	 * @see janus.format.Format#open(java.util.zip.ZipFile,
	 *      java.util.zip.ZipEntry)
	 */
	public FormatFilter open(ZipFile zipFile, ZipEntry zipEntry)
		throws IOException
	{
		// The Position records both the archive file, found through its name, and the entry, so
		// reported locations can point inside the zip.
		return new ERRORR_Filter(
			new ENDFLike_InputStream(zipFile.getInputStream(zipEntry),
				new Position(new File(zipFile.getName()), zipEntry)));
	}

	/*
	 * @see janus.format.Format#open(PackedFile)
	 */
	public FormatFilter open(PackedFile packedFile) throws IOException
	{
		// Callers asking for a packed source get an UnsupportedOperationException rather than an
		// IOException.
		throw new UnsupportedOperationException("No support of JANIS Packed format for ERRORR format");
	}

}
