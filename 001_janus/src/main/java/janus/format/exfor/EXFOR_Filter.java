/*
 * Parses an EXFOR input by gathering the input stream, output sink, logger, statistics and
 * notification into one EXFOR_FilterContext and passing it to a single EXFOR_FileFilter, which
 * does the reading. stopImport forwards to that same filter object, so it can reach a parse
 * already running on this filter. Parse failures are logged with the current EXFOR references and
 * stream position rather than thrown to the caller.
 */
package janus.format.exfor;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.exfor.filters.EXFOR_FileFilter;
import janus.format.exfor.filters.EXFOR_InputStream;

import java.io.IOException;

public class EXFOR_Filter extends FormatFilter
{
	private EXFOR_FileFilter		fileFilter = new EXFOR_FileFilter();


	public EXFOR_Filter(FormatInputStream formatInputStream)
	{
		super(formatInputStream);
	}

	public void stopImport()
	{
		fileFilter.stopImport();
	}

	public void parse(	FormatFilterOutput formatFilterOutput,
						FormatFilterLogger formatFilterLogger,
						FormatFilterStatistics formatFilterStatistics,
						FormatFilterNotification formatFilterNotification) throws IOException,
							FormatException,
							FormatFilterOutputException
	{
		EXFOR_FilterContext ctx = new EXFOR_FilterContext();
		// The stream must be an EXFOR_InputStream; any other type throws ClassCastException here,
		// outside the try block, so it escapes parse unlogged.
		ctx.in = (EXFOR_InputStream) getFormatInputStream();
		ctx.output = formatFilterOutput;
		ctx.logger = formatFilterLogger;
		ctx.statistics = formatFilterStatistics;
		ctx.setNotification(formatFilterNotification);
		ctx.setDicProvider(formatFilterOutput.getDicProvider());
		try
		{
			fileFilter.parseFile(ctx);
			// The final byte count is reported only after a successful parse, and only if a
			// notification sink was supplied.
			if(formatFilterNotification != null)
				formatFilterNotification.bytesRead(ctx.in
					.getCurrentPosition().getOffset());
		}
		catch(FormatException e)
		{
			// Logged, not rethrown, so parse returns normally after a format error.
			formatFilterLogger.exception(e, ctx.currentEXFORRefs, ctx.in
				.getCurrentPosition());
		}
		catch(Exception e)
		{
			formatFilterLogger.exception(e, ctx.currentEXFORRefs, ctx.in
				.getCurrentPosition());
		}
	}

}
