/*
 * Runs the EXFOR format over a stream and collects the messages of the parse. The output throws
 * every record away and serves dictionaries from the resource provider, while this object, as the
 * logger, receives the messages. Warnings and exceptions go into two lists that callers read once
 * parse has returned. Errors become EXFOR_Exception, so they land in the exceptions list too. Any
 * Exception escaping the parse is caught and recorded the same way, so parse reports failures
 * through getExceptions rather than by throwing them.
 */
package janus.format.exfor;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses EXFOR text for checking it: the records are dropped (see output) and
 * the dictionaries come from the program's resources; the warnings and exceptions of the parse are
 * kept, "messageType : messageDetail" for a warning, the message for an exception.
 */
public class EXFOR_FilterTestCase implements FormatFilterLogger {

	/**
	 * Output for tests: records are dropped, and only dictionary lookups matter.
	 */
	private final FormatFilterOutput output = new FormatFilterOutput() {

		public ArcDicProvider getDicProvider() throws FormatFilterOutputException {
			// Dictionaries come from one shared resource-backed provider.
			return ArcDicResourceProvider.INSTANCE;
		}

		public void put(AbsoluteRefs absoluteRefs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
		}
	};
	/**
	 * Raw lists returned as is, not copied; they keep growing if parse is called again.
	 */
	private final List warnings = new ArrayList();
	private final List exceptions = new ArrayList();

	/**
	 * Parses the whole input; the stream is not closed.
	 */
	public void parse(InputStream in) {
		try {
			EXFOR_Format.getInstance().open(in).parse(output, this, null, null);
		} catch (Exception e) {
			// A failure escaping the parse has no known refs or position, so both are passed as
			// null.
			exception(e, null, null);
		}
	}

	/** @return the warnings, as String */
	public List getWarnings() {
		return warnings;
	}

	/** @return the exceptions (errors included), as Throwable */
	public List getExceptions() {
		return exceptions;
	}

	public void error(String message, FormatRefs formatRefs, Position position) {
		// Errors carry only a message, which becomes the message type of an EXFOR_Exception.
		exceptions.add(new EXFOR_Exception(message));
	}

	public void exception(Throwable t, FormatRefs formatRefs, Position position) {
		exceptions.add(t);
	}

	public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position position) {
		// ("Unknown code", "XYZ") is stored as "Unknown code : XYZ"; a warning with no detail
		// keeps its type alone.
		warnings.add(messageDetail == null ? messageType : messageType + " : " + messageDetail);
	}
}
