/*
 * Builds the program's version strings from three constants, each getter joining a different
 * subset of them, so a change to a constant shows in every string that uses it.
 */
package janus;

/**
 * Version strings of the program. The settings version names the settings and history files, and
 * changes only when their content changes; the servlet version names the server path, and changes
 * only with the HTTP protocol.
 */
public final class Versions {

	private static final int MAJOR = 1;

	private static final int MINOR = 0;

	private static final int BUILD = 0;

	/**
	 * Only static access; never instantiated.
	 */
	private Versions() {

	}

	/**
	 * Full version: "1.0.0".
	 */
	public static String getVersionSource() {
		return MAJOR + "." + MINOR + "." + BUILD;
	}

	/**
	 * Version of the settings: "1.0".
	 */
	public static String getVersionSettings() {
		return MAJOR + "." + MINOR;
	}

	/**
	 * Version of the server path "janis" + version + "/connection": "10".
	 */
	public static String getVersionServlet() {
		// The leading empty string forces string concatenation; without it MAJOR + MINOR would add
		// the ints and give 1 instead of "10".
		return "" + MAJOR + MINOR;
	}

	/**
	 * Name and version, for window titles and the server: "Janus 1.0.0".
	 */
	public static String getJanisString() {
		return "Janus " + getVersionSource();
	}
}
