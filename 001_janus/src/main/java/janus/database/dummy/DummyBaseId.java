/*
 * Describes a base that holds no data, and how to rebuild it from a Properties map and write it
 * back. buildFromProperties and getProperties use the same four keys, so a map written by
 * getProperties, with the label key added, rebuilds the same settings. openBase hands this id to a
 * new DummyBase, while openBaseFormatFilterOutput passes the stored settings to a new
 * ConsoleFormatFilterOutput. The accept methods dispatch to the dummy branch of either visitor.
 */
package janus.database.dummy;

import janus.connection.JanisConnectionIdVisitor;
import janus.database.Base;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseId;
import janus.database.BaseIdVisitor;

import java.io.File;
import java.util.Properties;

/**
 * Id of a dummy base: a base holding nothing, whose import output only reports what it is given
 * (see ConsoleFormatFilterOutput).
 */
public class DummyBaseId extends BaseId {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Returned by getExternalFormPrefix as the tag of this kind of base.
	 */
	public static final String DUMMY_PREFIX = "DUMMY";

	/**
	 * Keys of this class's own settings in the Properties map; the label key comes from BaseId.
	 */
	private static final String KEY_LOG_PATH = "log_path";
	private static final String KEY_DICTS_PATH = "dicts_path";
	private static final String KEY_VERBOSE = "verbose";
	private static final String KEY_SPECIAL = "special";

	/** Folder of the reports, null for the working directory */
	private final String logPath;

	/** ARCDIC dictionaries, null for the bundled ones */
	private final String dictsPath;

	/** Print every record put */
	private final boolean verbose;

	/** Report written by the output (see ConsoleFormatFilterOutput), null for none */
	private final String specialCode;

	public DummyBaseId(String label, String logPath, String dictsPath, boolean verbose) {
		this(label, logPath, dictsPath, verbose, null);
	}

	public DummyBaseId(String label, String logPath, String dictsPath, boolean verbose, String specialCode) {
		this.label = label;
		this.logPath = logPath;
		this.dictsPath = dictsPath;
		this.verbose = verbose;
		this.specialCode = specialCode;
	}

	/**
	 * A missing key leaves its field null. Boolean.valueOf gives false for a missing verbose value
	 * or for anything other than "true" in any case, so "TRUE" turns verbose on.
	 */
	public static DummyBaseId buildFromProperties(Properties p) {
		return new DummyBaseId(p.getProperty(KEY_LABEL), p.getProperty(KEY_LOG_PATH), p.getProperty(KEY_DICTS_PATH),
			Boolean.valueOf(p.getProperty(KEY_VERBOSE)).booleanValue(), p.getProperty(KEY_SPECIAL));
	}

	public String getExternalFormPrefix() {
		return DUMMY_PREFIX;
	}

	/**
	 * Null settings are left out, so buildFromProperties reads them back as null; verbose is
	 * always written, as "true" or "false".
	 */
	public Properties getProperties() {
		Properties p = new Properties();
		if (logPath != null)
			p.setProperty(KEY_LOG_PATH, logPath);
		if (dictsPath != null)
			p.setProperty(KEY_DICTS_PATH, dictsPath);
		p.setProperty(KEY_VERBOSE, String.valueOf(verbose));
		if (specialCode != null)
			p.setProperty(KEY_SPECIAL, specialCode);
		return p;
	}

	public Base openBase() {
		return new DummyBase(this);
	}

	public BaseFormatFilterOutput openBaseFormatFilterOutput() {
		return new ConsoleFormatFilterOutput(verbose, logPath, dictsPath, specialCode);
	}

	/**
	 * With no log path set, falls back to the user.dir system property, the JVM's working
	 * directory.
	 */
	public File getLogPath() {
		return new File(logPath != null ? logPath : System.getProperty("user.dir"));
	}

	public void accept(BaseIdVisitor visitor) {
		visitor.visitDummyBaseId(this);
	}

	public void accept(JanisConnectionIdVisitor visitor) {
		visitor.visitDummyBaseId(this);
	}

}
