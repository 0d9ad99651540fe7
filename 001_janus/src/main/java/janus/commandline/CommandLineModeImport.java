/*
 * Command line import: checkOptions validates -o, the inputs and -format, then launchMode resolves
 * the target base and builds ImportParameters with one entry per input. It then calls the Import
 * engine's run method directly, with this mode listening to its events. An argument that parses as
 * a URL is read as one, else as a file path. A failed import, or a target that is not a base, ends
 * the process with status -1; on success main exits with 0.
 */
package janus.commandline;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.BaseId;
import janus.database.UnknownDatabaseLevelId;
import janus.format.FormatId;
import janus.format.tools.Import;
import janus.format.tools.ImportEvent;
import janus.format.tools.ImportFileParameters;
import janus.format.tools.ImportFileParametersFile;
import janus.format.tools.ImportFileParametersUrl;
import janus.format.tools.ImportListener;
import janus.format.tools.ImportParameters;
import janus.gui.database.OpenFileChooserAccessory;

import java.awt.Frame;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

/**
 * Command line mode that imports files or URLs into a base (local, serialized or dummy), given by
 * the label of a base of the settings or by its connection id. The events of the import are
 * printed, errors and warnings on standard error.
 */
public class CommandLineModeImport extends CommandLineMode implements ImportListener {

	/**
	 * This mode listens to it and reads its success flag both in onImportEvent and after run.
	 */
	private final Import importEngine = new Import();

	/** The format of -format, null to detect it */
	private FormatId formatId;

	public CommandLineModeImport(String[] launchingArgs) {
		super(launchingArgs);
	}

	/**
	 * The -o option (the base) and at least one input are required; -format names one of the
	 * formats of File &gt; Open.
	 */
	protected void checkOptions() {
		if (options.getOutputStr() == null || options.getRefsArgs().isEmpty()) {
			System.err.println("Option -o and the files to import are required");
			System.exit(-1);
		}
		// The -format code is matched without regard to case; with no -format,
		// equalsIgnoreCase(null) is false and formatId stays null, which means detect.
		for (int i = 0; i < OpenFileChooserAccessory.FORMATS.length; i++) {
			if (OpenFileChooserAccessory.FORMATS[i].code().equalsIgnoreCase(options.getFormat()))
				formatId = OpenFileChooserAccessory.FORMATS[i];
		}
		// Example: a -format value that matches no code leaves formatId null while the option is
		// set, so the process exits.
		if (options.getFormat() != null && formatId == null) {
			System.err.println("Unknown format " + options.getFormat());
			System.exit(-1);
		}
	}

	/**
	 * Imports the inputs in the order given into the base of the settings with the label of -o,
	 * else into the base of this connection id. The process ends with status -1 when there is no
	 * such base or the import fails.
	 */
	protected void launchMode() {
		JanisConnectionId connectionId = null;
		try {
			// The pool is loaded from the settings so that -o can name a base by its label; only
			// when no label matches is -o parsed as a connection id.
			JanisConnectionsPool.getInstance().initFromSettings(false);
			connectionId = JanisConnectionsPool.getInstance().getConnectionId(options.getOutputStr());
			if (connectionId == null)
				connectionId = JanisConnectionIdFactory.buildFromString(options.getOutputStr());
		} catch (UnknownDatabaseLevelId e) {
			System.err.println(e.getMessage());
		}
		// instanceof is false for null, so this rejects both an id that could not be built and one
		// that is not a base.
		if (!(connectionId instanceof BaseId)) {
			System.err.println("Cannot import into " + options.getOutputStr());
			System.exit(-1);
		}
		ImportParameters importParams = new ImportParameters();
		importParams.setBaseId((BaseId) connectionId);
		importParams.setCommonEvaluationsName(options.getName() != null ? options.getName() : ImportParameters.AUTO_EVALUATIONS_NAME);
		importParams.setCommonFormat(formatId);
		for (Iterator it = options.getRefsArgs().iterator(); it.hasNext();) {
			String arg = (String) it.next();
			ImportFileParameters fileParams;
			try {
				fileParams = new ImportFileParametersUrl(new URL(arg));
			} catch (MalformedURLException e) {
				fileParams = new ImportFileParametersFile(new File(arg));
			}
			// The argument as typed names the evaluation, whether URL or path.
			fileParams.setEvaluationLongName(arg);
			importParams.addFile(fileParams);
		}
		importEngine.setParameters(importParams);
		importEngine.addListener(this);
		importEngine.run();
		if (!importEngine.wasSuccessfull())
			System.exit(-1);
	}

	public void onImportEvent(ImportEvent e) {
		// Errors and warnings go to standard error, the end event prints the overall result, and
		// other events print their text only when they have some.
		if (e.getType() == ImportEvent.ERROR || e.getType() == ImportEvent.WARNING)
			System.err.println(e.getString());
		else if (e.getType() == ImportEvent.IMPORT_END)
			System.out.println(importEngine.wasSuccessfull() ? "Import done" : "Import failed");
		else if (e.getString() != null)
			System.out.println(e.getString());
	}

	/**
	 * This mode has no window, so it always returns null.
	 */
	public Frame getMainFrame() {
		return null;
	}
}
