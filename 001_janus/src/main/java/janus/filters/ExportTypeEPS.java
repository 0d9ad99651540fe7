/*
 * Builds EPS by writing the PostScript of ExportTypePS into memory, then rewriting it line by
 * line: the first line is replaced by the EPSF header with the bounding box writePostScript
 * returned, and any line holding setpagedevice is dropped. The result is written to the caller's
 * stream, flushed and left open.
 */
package janus.filters;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import org.apache.log4j.Logger;

/**
 * Writes the image as Encapsulated PostScript: the PostScript of {@link ExportTypePS}, declared
 * EPSF with the bounding box of the image, and without its page device setup (which an EPS file
 * may not hold).
 */
public class ExportTypeEPS extends ExportTypePS
{
	private static final Logger logger = Logger.getLogger(ExportTypeEPS.class);

	private static ExportTypeEPS instance = null;

	private ExportTypeEPS()
	{
		super("eps", "EPS (Encapsulated PostScript)");
	}

	public static synchronized ExportTypeEPS getInstance()
	{
		if (instance == null)
			instance = new ExportTypeEPS();
		return instance;
	}

	public void export(Exportable toExport, ExportParameters parameters) throws IOException
	{
		logger.debug("export");
		ByteArrayOutputStream postScript = new ByteArrayOutputStream();
		// The box comes back as {llx, lly, urx, ury}, the order the BoundingBox line writes it in.
		int[] bbox = writePostScript((ImageExportable) toExport, (ExportImageParameters) parameters, postScript);

		// PostScript text is 8-bit, read and written back byte for byte.
		BufferedReader reader = new BufferedReader(new StringReader(postScript.toString("ISO-8859-1")));
		StringBuffer eps = new StringBuffer();
		// The first line, "%!PS-Adobe-3.0", is replaced by the EPSF header.
		String line = reader.readLine();
		eps.append("%!PS-Adobe-3.0 EPSF-3.0\n");
		eps.append("%%BoundingBox: ").append(bbox[0]).append(' ').append(bbox[1]).append(' ')
			.append(bbox[2]).append(' ').append(bbox[3]).append('\n');
		while ((line = reader.readLine()) != null)
		{
			// The whole line is dropped whenever the word appears anywhere in it.
			if (line.indexOf("setpagedevice") >= 0)
				continue;
			eps.append(line).append('\n');
		}
		OutputStream out = parameters.getOutputStream();
		out.write(eps.toString().getBytes("ISO-8859-1"));
		out.flush();
	}

	public String getSettingsPrefix()
	{
		return "export.image.eps.";
	}
}
