/*
 * Holds what the parts of one parse share: the output receiving the data, the logger, and the
 * optional statistics and notification. warning, exception and statistic stamp each report with
 * the current format refs and position the subclass gives. statistic and sum do nothing while
 * statistics is null, but output and logger must be set before they are used.
 */
package janus.format;

import janus.db.AbsoluteRefs;

/**
 * State shared by the parts of a filter while a file (or a section read back from a base) is
 * parsed. Each format adds its input stream and its current format references.
 */
public abstract class FormatFilterContext {
	/** Refs of the data being parsed (datatype, dataset, material...) */
	public AbsoluteRefs currentRefs;
	public FormatFilterOutput output;
	public FormatFilterLogger logger;
	/** May be null: statistics are then not kept */
	public FormatFilterStatistics statistics;
	/** May be null */
	private FormatFilterNotification notification;

	/**
	 * The format references of the data being parsed.
	 */
	public abstract FormatRefs getCurrentFormatRefs();

	/**
	 * Where the input stream of this context is.
	 */
	public abstract Position getCurrentPosition();

	public void setNotification(FormatFilterNotification notification) {
		this.notification = notification;
	}

	public FormatFilterNotification getNotification() {
		return notification;
	}

	public void warning(String messageType) {
		warning(messageType, null);
	}

	public void warning(String messageType, String messageDetail) {
		logger.warning(messageType, messageDetail, getCurrentFormatRefs(), getCurrentPosition());
	}

	public void exception(Throwable t) {
		logger.exception(t, getCurrentFormatRefs(), getCurrentPosition());
	}

	public void statistic(String keyType, String keyDetail) {
		// The current format refs are computed only when statistics are kept.
		if (statistics != null) statistics.statistic(keyType, keyDetail, getCurrentFormatRefs());
	}

	public void sum(String key, int nb) {
		if (statistics != null) statistics.sum(key, nb);
	}
}
