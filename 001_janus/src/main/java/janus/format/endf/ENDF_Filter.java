/*
 * Parses an ENDF tape by requesting a fixed set of MF numbers, packing request, input stream,
 * output, logger, statistics and notification into an ENDF_FilterContext, and handing it to one
 * ENDF_TapeFilter, which stopImport also reaches. Failures inside parsing are logged with the
 * current references and stream position instead of being thrown.
 */
package janus.format.endf;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.endf.files.ENDF_TapeFilter;
import janus.format.endf.filters.ENDF_InputStream;

import java.io.IOException;

public class ENDF_Filter extends FormatFilter
	{
		private ENDF_TapeFilter tapeFilter = new ENDF_TapeFilter();

		public ENDF_Filter(FormatInputStream in)
			{
				super(in);
			}

		public void stopImport()
			{
				tapeFilter.stopImport();
			}

		public void parse(FormatFilterOutput output, FormatFilterLogger logger,
					FormatFilterStatistics statistics, FormatFilterNotification notification)
					throws FormatFilterOutputException, IOException
			{
				ENDF_FilterRequest request = new ENDF_FilterRequest();
				// MF 11, and any number above 15 other than 33, is not requested.
				int[] parsedMFs = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15, 33};
				for (int i = 0; i < parsedMFs.length; i++)
					{
						request.addMF(parsedMFs[i]);
					}

				ENDF_FilterContext ctx = new ENDF_FilterContext();
				// The input stream must be an ENDF_InputStream, or the cast throws
				// ClassCastException before parsing starts.
				ctx.in = (ENDF_InputStream) getFormatInputStream();
				ctx.request = request;
				ctx.output = output;
				ctx.logger = logger;
				ctx.statistics = statistics;
				ctx.setNotification(notification);

				try
					{
						tapeFilter.parseTape(ctx);
						// Bytes read are reported only after a parse that ends without an
						// exception.
						if (notification != null) notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
					}
				catch (FormatException formatException)
					{
						logger.exception(formatException, ctx.currentENDFRefs, ctx.in.getCurrentPosition());
					}
				catch (Exception e)
					{
						logger.exception(e, ctx.currentENDFRefs, ctx.in.getCurrentPosition());
					}

				return;
			}
	}
