/*
 * Joins the per-filter logging and statistics interfaces with import-level calls. Import's
 * EventLogger wraps one, forwards every call to it, and closes it last.
 */
package janus.format.tools;

import janus.format.FormatFilterLogger;
import janus.format.FormatFilterStatistics;

/**
 * Log of an import: what the filters report (errors, warnings, statistics) and the messages of
 * the import itself. It is closed at the end of the import.
 */
public interface ImportLogger extends FormatFilterLogger, FormatFilterStatistics {
	/**
	 * An exception out of any file (opening the base, committing...).
	 */
	void exception(Throwable t);

	void message(String message);

	void close();
}
