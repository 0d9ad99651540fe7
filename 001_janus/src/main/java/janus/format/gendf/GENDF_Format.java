/*
 * Singleton format entry point that builds a GENDF_Filter from several kinds of source. Each open
 * method wraps the source's byte stream in an ENDFLike_InputStream, mostly tagged with a Position
 * naming the stream, the file, or the archive file plus its entry. The filter passes the stream's
 * current position to the logger with any exception.
 */
package janus.format.gendf;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.Position;
import janus.format.endflike.ENDFLike_InputStream;
import janus.format.packed.PackedFile;
import janus.format.packed.gendf.PackedGENDFInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.GZIPFile;

public class GENDF_Format extends Format
{
	private static final Format instance;
	
	static
	{
		// The single shared instance is created when the class is initialised, and getInstance
		// always returns it.
		instance = new GENDF_Format();
	};
	
	protected GENDF_Format()
	{
		super(GENDF_FormatId.INSTANCE);
	}
	
	public static Format getInstance()
	{
		return instance;
	}
	
	public FormatFilter open(InputStream is) throws IOException
	{
		ENDFLike_InputStream in = new ENDFLike_InputStream(is, new Position(is));
		return new GENDF_Filter(in);
	}

	public FormatFilter open(File file) throws IOException
	{
		ENDFLike_InputStream in = new ENDFLike_InputStream(new FileInputStream(file), new Position(file));
		return new GENDF_Filter(in);
	}
	
	public FormatFilter open(GZIPFile gzipFile) throws IOException
	{
		ENDFLike_InputStream in = new ENDFLike_InputStream(gzipFile.getInputStream(), new Position(gzipFile.getFile()));
		return new GENDF_Filter(in);
	}
	
	public FormatFilter open(ZipFile zipFile, ZipEntry zipEntry) throws IOException
	{
		ENDFLike_InputStream in = new ENDFLike_InputStream(zipFile.getInputStream(zipEntry), new Position(new File(zipFile.getName()), zipEntry));
		return new GENDF_Filter(in);
	}

	public FormatFilter open(PackedFile packedFile) throws IOException
	{
		// Packed files are the only source opened without a Position argument.
		ENDFLike_InputStream in = new ENDFLike_InputStream(new PackedGENDFInputStream(packedFile));
		return new GENDF_Filter(in);
	}
}
