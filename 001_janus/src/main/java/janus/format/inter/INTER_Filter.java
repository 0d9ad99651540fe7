/*
 * Adapts INTER input to the generic filter interface: parse gathers output, logger, statistics and
 * notification into a fresh context and hands it to an INTER_FileFilter, which stopImport also
 * reaches.
 */
package janus.format.inter;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.inter.filters.INTER_FileFilter;
import janus.format.inter.filters.INTER_InputStream;

import java.io.IOException;

public class INTER_Filter extends FormatFilter {
	private INTER_FileFilter fileFilter;
	
	public INTER_Filter(FormatInputStream in) {
		super(in);
		fileFilter=new INTER_FileFilter();
	}
	
	public void stopImport() {
		fileFilter.stopImport();
	}
	
	public void parse(FormatFilterOutput output, FormatFilterLogger logger, FormatFilterStatistics statistics,
		FormatFilterNotification notification) throws FormatException, IOException, FormatFilterOutputException {
		INTER_FilterContext ctx=new INTER_FilterContext();
		// This cast needs the stream built by INTER_Format.open, and because it sits before the
		// try, another stream type fails here uncaught.
		ctx.in=(INTER_InputStream)getFormatInputStream();
		ctx.output=output;
		ctx.logger=logger;
		ctx.statistics=statistics;
		ctx.setNotification(notification);
		try {
			fileFilter.parse(ctx);
			// The final byte offset is reported only after a successful parse and only when a
			// notification was given.
			if (notification!=null) notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
		} catch (FormatException e) {
			logger.exception(e, ctx.currentINTERRefs, ctx.in.getCurrentPosition());
		} catch (Exception e) {
			logger.exception(e, ctx.currentINTERRefs, ctx.in.getCurrentPosition());
		}
	}
}
