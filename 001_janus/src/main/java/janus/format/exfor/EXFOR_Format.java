/*
 * Provides one shared EXFOR format object whose open overloads each wrap a different source in an
 * EXFOR_InputStream and return a new EXFOR_Filter over it. The sources are a raw stream, a file, a
 * gzip file, a zip entry and a packed file. Every overload except the packed one also builds a
 * Position describing the source.
 */
package janus.format.exfor;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.Position;
import janus.format.exfor.filters.EXFOR_InputStream;
import janus.format.packed.PackedFile;
import janus.format.packed.exfor.PackedEXFORInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.GZIPFile;

public class EXFOR_Format extends Format {

	/**
	 * Created eagerly once and returned by getInstance.
	 */
	private static EXFOR_Format	instance	= new EXFOR_Format();

	protected EXFOR_Format()
	{
		super(EXFOR_FormatId.INSTANCE);
	}

	public static Format getInstance()
	{
		return instance;
	}

	public FormatFilter open(InputStream inputStream) throws IOException
	{
		return new EXFOR_Filter(new EXFOR_InputStream(inputStream, new Position(inputStream)));
	}

	public FormatFilter open(File file) throws IOException
	{
		return new EXFOR_Filter(new EXFOR_InputStream(new FileInputStream(file),new Position(file)));
	}

	public FormatFilter open(GZIPFile gzipFile) throws IOException
	{
		return new EXFOR_Filter(new EXFOR_InputStream(gzipFile.getInputStream(),new Position(gzipFile.getFile())));
	}

	public FormatFilter open(ZipFile zipFile, ZipEntry zipEntry) throws IOException
	{
		// The position combines the archive's file name with the entry being read.
		return new EXFOR_Filter(new EXFOR_InputStream(zipFile.getInputStream(zipEntry),new Position(new File(zipFile.getName()),zipEntry)));
	}

	public FormatFilter open(PackedFile packedFile) throws IOException
	{
		// Unlike the other overloads, no Position is passed here.
		return new EXFOR_Filter(new EXFOR_InputStream(new PackedEXFORInputStream(packedFile)));
	}

}
