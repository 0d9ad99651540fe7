/*
 * Runs one CINDA import. parse packs the stream, output, logger, statistics, notification and the
 * output's dictionary provider into a new context. It then passes that context to the single file
 * filter that stopImport also forwards to.
 */
package janus.format.cinda;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.cinda.filters.CINDA_FileFilter;
import janus.format.cinda.filters.CINDA_InputStream;

import java.io.IOException;

public class CINDA_Filter extends FormatFilter {

    private CINDA_FileFilter fileFilter = new CINDA_FileFilter();

    public CINDA_Filter(FormatInputStream in) {
        super(in);
    }

    public void stopImport() {
        fileFilter.stopImport();
    }

    public void parse(FormatFilterOutput output,
                      FormatFilterLogger logger,
                      FormatFilterStatistics statistics,
                      FormatFilterNotification notification)
        throws IOException, FormatException, FormatFilterOutputException
    {
        CINDA_FilterContext ctx = new CINDA_FilterContext();
        // This cast runs before the try block, so a stream that is not a CINDA_InputStream makes
        // parse throw ClassCastException instead of being logged.
        ctx.in = (CINDA_InputStream)getFormatInputStream();
        ctx.output = output;
        ctx.logger = logger;
        ctx.statistics = statistics;
        ctx.setNotification(notification);
        ctx.setDicProvider(output.getDicProvider());
        try {
            fileFilter.parseFile(ctx);
            // Bytes read are reported only when parsing returns normally, using the stream offset
            // reached at that point.
            if (notification != null) {
                notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
            }
        } catch (FormatException e) {
            // Both catch blocks log the error with the current format references and stream
            // position instead of rethrowing it, so parse returns normally after a failure.
            logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
        } catch (Exception e) {
            logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
        }
    }


}

/* EOF */
