/*
 * Parses a GENDF tape by passing a freshly built context (stream, output, logger, statistics,
 * notification) to a tape filter that lives as long as this filter, so stopImport can reach a
 * parse in progress. Any exception raised while parsing is logged with the current format
 * references and stream position instead of being thrown.
 */
package janus.format.gendf;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.endflike.ENDFLike_InputStream;
import janus.format.gendf.filters.GENDF_TapeFilter;

import java.io.IOException;

/** Main GENDF filter. */
public class GENDF_Filter extends FormatFilter
{
	private GENDF_TapeFilter tapeFilter;
	
	public GENDF_Filter(FormatInputStream in)
	{
		super(in);
		
		tapeFilter = new GENDF_TapeFilter();
	}
	
	public void stopImport()
	{
		tapeFilter.stopImport();
	}
	
	/**
	 * Parse a GENDF file.
	*/
	public void parse(FormatFilterOutput output, FormatFilterLogger logger, FormatFilterStatistics statistics, FormatFilterNotification notification)
			throws IOException, FormatFilterOutputException
	{
		GENDF_FilterContext ctx = new GENDF_FilterContext();
		// The cast requires the constructor's stream to be an ENDFLike_InputStream, which every
		// open method of GENDF_Format supplies.
		ctx.in = (ENDFLike_InputStream) getFormatInputStream();
		ctx.output = output;
		ctx.logger = logger;
		ctx.statistics = statistics;
		ctx.setNotification(notification);
	
		try
		{
			tapeFilter.parseTape(ctx);
			// The final byte count is reported only when parsing finishes without an exception.
			if (notification != null)
				notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
		}
		catch (FormatException e)
		{
			ctx.logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
		}
		// We catch Exception!
		catch (Exception e)
		{
			// This also catches any IOException or FormatFilterOutputException raised by the tape
			// parse, so parse itself does not throw them.
			ctx.logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
		}
	}
}
