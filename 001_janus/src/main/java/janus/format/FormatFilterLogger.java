/*
 * Interface through which a parse reports problems; each call carries the format refs and position
 * so the report can point to where the problem was met.
 */
package janus.format;

/**
 * Receives the errors, exceptions and warnings of a parse, with the place they come from. The
 * format references and the position may be null.
 */
public interface FormatFilterLogger {
	void error(String message, FormatRefs formatRefs, Position position);

	void exception(Throwable t, FormatRefs formatRefs, Position position);

	void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position position);
}
