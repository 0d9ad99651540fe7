/*
 * Connects NUBASE input to the generic filter interface: parse copies output, logger, statistics
 * and notification into a new NUBASE_FilterContext and delegates reading to a NUBASE_FileFilter,
 * the same object that stopImport signals.
 */
package janus.format.nubase;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.nubase.filters.NUBASE_FileFilter;
import janus.format.nubase.filters.NUBASE_InputStream;

import java.io.IOException;

public class NUBASE_Filter extends FormatFilter {
	private NUBASE_FileFilter fileFilter;

	public NUBASE_Filter(FormatInputStream in) {
		super(in);
		fileFilter=new NUBASE_FileFilter();
	}

	public void stopImport() {
		fileFilter.stopImport();
	}

	public void parse(FormatFilterOutput output, FormatFilterLogger logger, FormatFilterStatistics statistics,
			FormatFilterNotification notification) throws IOException, FormatFilterOutputException {
		NUBASE_FilterContext ctx=new NUBASE_FilterContext();
		// Only a NUBASE_InputStream, as NUBASE_Format.open builds, passes this cast; it sits
		// outside the try, so a wrong stream type escapes to the caller.
		ctx.in=(NUBASE_InputStream)getFormatInputStream();
		ctx.output=output;
		ctx.logger=logger;
		ctx.statistics=statistics;
		ctx.setNotification(notification);
		try {
			fileFilter.parse(ctx);
			// The end offset is reported only if parsing finished and a notification exists.
			if (notification!=null) notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
		} catch (FormatException e) {
			logger.exception(e, ctx.currentNUBASERefs, ctx.in.getCurrentPosition());
		} catch (Exception e) {
			logger.exception(e, ctx.currentNUBASERefs, ctx.in.getCurrentPosition());
		}
	}
}
