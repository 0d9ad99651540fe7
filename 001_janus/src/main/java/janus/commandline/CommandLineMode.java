/*
 * Entry point of the program: main sets up the settings chain, parses the arguments into Options
 * and picks a subclass by the -mode value. Each subclass checks its options before launchMode runs
 * it, and when the mode has no main frame the process exits with status 0 afterwards. Command line
 * errors print the usage and exit with -1; any other throwable goes to JanisErrorHandler before
 * exiting with -1. Subclasses share the parsed Options and openConnection, which reuses a pool
 * connection when one is already connected.
 */
package janus.commandline;

import janus.JanisErrorHandler;
import janus.Versions;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisConnectionsPool;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.PersistentSettings;
import org.brametro.settings.Settings;

/**
 * A way to run the program, chosen by its command line. The program starts here: with no mode it
 * opens the main window, with <code>-mode table</code> it exports one table to CSV, with
 * <code>-mode import</code> it imports files into a base.
 * 
 * <pre>
 * CommandLineMode
 * CommandLineMode -mode table -o file|- [-keepunits] connection datatype dataset category material datablock [data ids...]
 * CommandLineMode -mode import -o connection [-name evaluations name] [-format format] files or URLs...
 * </pre>
 * 
 * The connection is the label of a base of the settings, or a connection id
 * (<code>SERIALIZED:file=folder</code>, <code>LOCAL:url=...|driver=...|root=...</code>,
 * <code>DUMMY:label=...|log_path=...|special=...</code>).
 */
public abstract class CommandLineMode {

	public static final String MODE_TABLE = "table";

	public static final String MODE_IMPORT = "import";

	private static final String USAGE = "Usage : CommandLineMode [-mode " + MODE_TABLE
		+ " -o file|- [-keepunits] connection datatype dataset category material datablock [data ids...]]"
		+ "\n        CommandLineMode -mode " + MODE_IMPORT + " -o connection [-name evaluations name] [-format format] files or URLs...";

	/**
	 * The options of a command line: <code>-mode name</code>, <code>-o output</code>,
	 * <code>-keepunits</code>, <code>-name evaluations name</code> and <code>-format format</code>;
	 * the other arguments are kept, in order, for the refs or the files.
	 */
	public static class Options {
		private String mode;
		private String outputStr;
		private boolean keepUnits;
		private String name;
		private String format;
		/**
		 * Arguments that are not options, kept in command line order as a raw list of Strings.
		 */
		private final List refsArgs = new ArrayList();

		public Options(String[] args) {
			// An option taking a value counts only when a value follows, and ++i skips that value;
			// with -o as the last argument the flag itself falls into refsArgs. A repeated option
			// keeps its last value.
			for (int i = 0; i < args.length; i++) {
				if ("-mode".equals(args[i]) && i + 1 < args.length)
					mode = args[++i];
				else if ("-o".equals(args[i]) && i + 1 < args.length)
					outputStr = args[++i];
				else if ("-keepunits".equals(args[i]))
					keepUnits = true;
				else if ("-name".equals(args[i]) && i + 1 < args.length)
					name = args[++i];
				else if ("-format".equals(args[i]) && i + 1 < args.length)
					format = args[++i];
				else
					refsArgs.add(args[i]);
			}
		}

		/**
		 * @return the mode, null for the main window
		 */
		public String getMode() {
			return mode;
		}

		/**
		 * @return the output file, "-" for the standard output, or null
		 */
		public String getOutputStr() {
			return outputStr;
		}

		public boolean isKeepUnits() {
			return keepUnits;
		}

		/**
		 * @return the evaluations name of the imported data, null to take it from the files
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the format code of the imported files, null to detect it
		 */
		public String getFormat() {
			return format;
		}

		/**
		 * @return the arguments that are not options (Strings)
		 */
		public List getRefsArgs() {
			return refsArgs;
		}
	}

	/**
	 * Parsed from the same arguments as the Options built in main; subclasses read their settings
	 * from here.
	 */
	protected final Options options;

	public CommandLineMode(String[] launchingArgs) {
		options = new Options(launchingArgs);
	}

	/**
	 * Sets up the settings chain: the user's file "janis_&lt;version&gt;_settings.txt" in the home
	 * folder, then the defaults "janis_default_settings" of the classpath.
	 */
	public static void setupSettings() {
		// The persistent settings are asked first and fall back to the factory defaults through
		// setSuccessor; main calls this before building any mode.
		FactorySettings factorySettings = new FactorySettings("janis_default_settings");
		PersistentSettings persistentSettings = new PersistentSettings("janis_" + Versions.getVersionSettings() + "_settings.txt");
		persistentSettings.setSuccessor(factorySettings);
		Settings.initialize(persistentSettings);
	}

	/**
	 * Ends the process with status -1 when an option needed by the mode is missing.
	 */
	protected abstract void checkOptions();

	protected abstract void launchMode();

	/**
	 * @return the window of the mode, or null when it has none
	 */
	public abstract Frame getMainFrame();

	/**
	 * @return the connection of the pool when the pool has it connected, else a new connection;
	 *         null when it cannot be opened (the error is printed)
	 */
	protected JanisReadConnection openConnection(JanisConnectionId connectionId) {
		try {
			// A connection the pool already holds connected is shared instead of opened again; in
			// any other state a fresh connection is opened from the id.
			if (JanisConnectionsPool.getState(connectionId) == JanisConnectionsPool.STATE_CONNECTED)
				return JanisConnectionsPool.getInstance().getConnection(connectionId);
			return connectionId.openConnection();
		} catch (JanisConnectionException e) {
			System.err.println("Cannot open connection " + connectionId + " : " + e.getMessage());
			return null;
		}
	}

	/**
	 * Runs the mode named by the command line. A mode without window ends the process when done.
	 */
	public static void main(String[] args) {
		try {
			setupSettings();
			// Parsed here only to choose the mode; each mode parses the same arguments again in
			// its constructor.
			Options options = new Options(args);
			CommandLineMode mode;
			if (options.getMode() == null) {
				mode = new CommandLineModeBrowser(args);
				mode.checkOptions();
			} else if (MODE_TABLE.equals(options.getMode())) {
				CommandLineModeTable tableMode = new CommandLineModeTable(args);
				tableMode.checkOptions();
				// Only the table mode is configured from here: after checkOptions it gets the
				// -keepunits flag and the refs parsed from the non-option arguments.
				tableMode.setKeepUnits(options.isKeepUnits());
				tableMode.setRefsSet(RefsParser.parseRelativesRefsSet(options.getRefsArgs().iterator()));
				mode = tableMode;
			} else if (MODE_IMPORT.equals(options.getMode())) {
				mode = new CommandLineModeImport(args);
				mode.checkOptions();
			} else {
				throw new CommandLineException("Unknown mode [" + options.getMode() + "]");
			}
			mode.launchMode();
			// A mode with a visible window leaves the process to Swing; the others end here with
			// status 0 once launchMode returns.
			if (mode.getMainFrame() == null)
				System.exit(0);
		} catch (CommandLineException e) {
			System.err.println(e.getMessage());
			System.err.println(USAGE);
			System.exit(-1);
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
			System.exit(-1);
		}
	}
}
