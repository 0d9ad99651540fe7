/*
 * Provides the CINDA format through one shared instance. Each open overload wraps its source in a
 * CINDA_InputStream, paired with a Position that records where the bytes come from, and returns it
 * inside a new CINDA_Filter. Packed files are refused.
 */
package janus.format.cinda;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.Position;
import janus.format.cinda.filters.CINDA_InputStream;
import janus.format.packed.PackedFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.GZIPFile;

public class CINDA_Format extends Format {

    private static CINDA_Format instance = new CINDA_Format();

    /**
     * The constructor only hands the CINDA format id to the base class.
     */
    protected CINDA_Format() {
        super(CINDA_FormatId.INSTANCE);
    }

    public static Format getInstance() {
        return instance;
    }

    public FormatFilter open(InputStream is)
        throws IOException
    {
        return new CINDA_Filter(new CINDA_InputStream(is, new Position(is)));
    }

    public FormatFilter open(File file)
        throws IOException
    {
        return new CINDA_Filter(new CINDA_InputStream(new FileInputStream(file), new Position(file)));
    }

    public FormatFilter open(GZIPFile gzipFile)
        throws IOException
    {
        // Bytes come from the gzip stream, while the Position names the underlying file.
        return new CINDA_Filter(new CINDA_InputStream(gzipFile.getInputStream(), new Position(gzipFile.getFile())));
    }

    public FormatFilter open(ZipFile zipFile, ZipEntry zipEntry)
        throws IOException
    {
        // The Position records the archive, rebuilt as a File from its name, together with the
        // entry, while the bytes come from that entry's stream.
        return new CINDA_Filter(new CINDA_InputStream(zipFile.getInputStream(zipEntry), new Position(new File(zipFile.getName()), zipEntry)));
    }

    public FormatFilter open(PackedFile packedFile)
        throws IOException
    {
        // Packed input is not handled for this format, so callers get
        // UnsupportedOperationException instead of a filter.
        throw new UnsupportedOperationException("No support of JANIS Packed format for CINDA format");
    }

}

/* EOF */
