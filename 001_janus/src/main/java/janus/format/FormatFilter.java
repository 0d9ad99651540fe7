package janus.format;

import java.io.IOException;

/**
 * A generic way to parse a file or any inputstream, and extract it's content. 
 */
public abstract class FormatFilter {
    /**
     * Set once at construction, so a filter is tied to a single input; parsing another input needs
     * a new filter.
     */
    private final FormatInputStream in;

	public FormatFilter(FormatInputStream in) {
		this.in = in;
	}

    public FormatInputStream getFormatInputStream() {
        return in;
    }

    /**
     * 
     * @param output the parser "receives" (SAX like) events from this output
     * @param logger receive infos/errors related to logging
     * @param statistics receive infos about statistics of this parse 
     * @param notification receive infos about notification (e.g. what the parser belive to be)
     * @throws IOException
     * @throws FormatException
     * @throws FormatFilterOutputException
     */
	public abstract void parse(FormatFilterOutput output,
            FormatFilterLogger logger,
            FormatFilterStatistics statistics,
            FormatFilterNotification notification)
			throws IOException, FormatException, FormatFilterOutputException;

	/**
	 * Stops the import, asynchronous
	 */
	public abstract void stopImport();
}
