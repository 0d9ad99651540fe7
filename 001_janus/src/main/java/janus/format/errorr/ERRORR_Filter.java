/*
 * Connects the generic format-filter framework to the ERRORR tape parser: the constructor creates
 * one tape filter, parse packs the stream and the caller's output, logger, statistics and
 * notification into a fresh context for it, and stopImport reaches that same tape filter so a
 * running parse can be told to stop.
 */
package janus.format.errorr;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.endflike.ENDFLike_InputStream;
import janus.format.errorr.filters.ERRORR_TapeFilter;

import java.io.IOException;

public class ERRORR_Filter extends FormatFilter
{

	private ERRORR_TapeFilter tapeFilter;

	/**
	 * Creates an ERRORR filter to parse the given ERRORR input stream.
	 */
	public ERRORR_Filter(FormatInputStream in)
	{
		super(in);
		this.tapeFilter = new ERRORR_TapeFilter();
	}

	/**
	 * @see janus.format.FormatFilter#stopImport()
	 */
	public void stopImport()
	{
		tapeFilter.stopImport();
	}
	
	/*
	 * @see janus.format.FormatFilter#parse
	 */
	public void parse(FormatFilterOutput output, FormatFilterLogger logger,
	                  FormatFilterStatistics statistics,
	                  FormatFilterNotification notification)
		throws IOException, FormatFilterOutputException
	{
		ERRORR_FilterContext ctx = new ERRORR_FilterContext();
		// The cast requires the stream to be an ENDFLike_InputStream, which each open method of
		// ERRORR_Format that returns a filter supplies.
		ctx.in = (ENDFLike_InputStream) getFormatInputStream();
		ctx.output = output;
		ctx.logger = logger;
		ctx.statistics = statistics;
		ctx.setNotification(notification);
		
		try
		{
			tapeFilter.parseTape(ctx);		
			// The byte count is reported only when parsing ends without exception; any exception
			// thrown in this block is logged with the current references and position below and is
			// not rethrown.
			if (notification!=null)
				notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
		}
		catch (FormatException e)
		{
			logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in
				.getCurrentPosition());

		}
		catch (Exception e)
		{
			logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in
				.getCurrentPosition());
		}
	}
}
