/*
 * Captures a throwable's printed stack trace, causes included, as a string for logs or messages.
 */
package janus.debug;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack traces as text.
 */
public final class StackTrace {

	/**
	 * Only static access; never instantiated.
	 */
	private StackTrace() {

	}

	/**
	 * The text printStackTrace would print, causes included.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		// Flushed so that everything printed reaches the StringWriter before it is read.
		pw.flush();
		return sw.toString();
	}
}
