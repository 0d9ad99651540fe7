/*
 * Implements the parse logger on one log4j logger: errors and exceptions at error level with the
 * refs and position appended, warnings at debug level only. Checking the level first avoids
 * building the warning text when debug is off.
 */
package janus.format;

import org.apache.log4j.Logger;

/**
 * Sends the messages of a parse to log4j, at debug level for warnings. Used when a section is
 * parsed again from a base, where nobody reads an import log.
 */
public class FormatFilterLoggerDebug implements FormatFilterLogger {
	private static final Logger logger = Logger.getLogger(FormatFilterLoggerDebug.class);

	public void error(String message, FormatRefs formatRefs, Position position) {
		// A null refs or position is printed as null by the string concatenation.
		logger.error(message + " " + formatRefs + " " + position);
	}

	public void exception(Throwable t, FormatRefs formatRefs, Position position) {
		logger.error(formatRefs + " " + position, t);
	}

	public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position position) {
		if (logger.isDebugEnabled())
			logger.debug(messageType + " : " + messageDetail + " " + formatRefs + " " + position);
	}
}
