/*
 * Turns a BOXER input stream into parsed output. It packs the stream, output sink, logger,
 * statistics and notification into one context and hands that context to a tape filter. Any
 * exception raised while parsing is logged with the current format references and stream position
 * instead of being thrown, so parse returns normally on bad input.
 */
package janus.format.boxer;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.boxer.filters.BOXER_TapeFilter;

import java.io.IOException;

public class BOXER_Filter extends FormatFilter {

	private BOXER_TapeFilter tapeFilter = new BOXER_TapeFilter();

	/**
	 * Constructs a BOXER format filter using a given format input stream.
	 * @param in format input stream.
	 */
	public BOXER_Filter(FormatInputStream in) {
		super(in);
	}

	/**
	 * Stop importing data.
	 */
	public void stopImport() {
		// Forwards to the same tape filter instance that parse drives.
		tapeFilter.stopImport();
	}

	public void parse(FormatFilterOutput output, FormatFilterLogger logger, FormatFilterStatistics statistics, FormatFilterNotification notification) throws IOException, FormatFilterOutputException {
		// A fresh context is built on each call, so nothing from one parse carries into the next
		// through it.
		BOXER_FilterContext ctx = new BOXER_FilterContext();
		ctx.in = getFormatInputStream();
		ctx.output = output;
		ctx.logger = logger;
		ctx.statistics = statistics;
		ctx.setNotification(notification);
		try {
			tapeFilter.parseTape(ctx);
			// The final stream offset is reported only after the whole tape parsed without an
			// exception, and only when a notification sink was supplied.
			if (notification != null) {
			    notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
			}
		} catch (FormatException e) { // Fatal error
			logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
		} catch (Exception e) { // Behave like a FormatException
			// Any other exception, checked or runtime, is logged the same way as a
			// FormatException, so only an Error leaves parse.
			logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
		}
	}

}
