package janus.format.exfor;

import janus.format.FormatFilterLogger;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Position;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses EXFOR text for checking it: the records are dropped (see EXFOR_FilterTestCase$1) and
 * the dictionaries come from the program's resources; the warnings and exceptions of the parse are
 * kept, "messageType : messageDetail" for a warning, the message for an exception.
 */
public class EXFOR_FilterTestCase implements FormatFilterLogger {

	private final FormatFilterOutput output = new EXFOR_FilterTestCase$1(this);
	private final List warnings = new ArrayList();
	private final List exceptions = new ArrayList();

	/**
	 * Parses the whole input; the stream is not closed.
	 */
	public void parse(InputStream in) {
		try {
			EXFOR_Format.getInstance().open(in).parse(output, this, null, null);
		} catch (Exception e) {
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
		exceptions.add(new EXFOR_Exception(message));
	}

	public void exception(Throwable t, FormatRefs formatRefs, Position position) {
		exceptions.add(t);
	}

	public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position position) {
		warnings.add(messageDetail == null ? messageType : messageType + " : " + messageDetail);
	}
}
