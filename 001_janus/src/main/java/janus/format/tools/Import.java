/*
 * Runs a whole import on the calling thread. It opens the base's output and builds an EventLogger
 * that writes to a log file and relays to listeners. It estimates the total size for progress,
 * then passes each input to the Opener visitor, which picks how to open it and hands each
 * FormatFilter to parse. Filters write through Output, which announces each new material before
 * passing data on. Progress lives in totalBytes, bytesDone and currentBytes, shared by run and the
 * inner classes.
 */
package janus.format.tools;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.DataSetId;
import janus.database.MaterialId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatId;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.auto.AUTO_FormatId;
import janus.format.packed.PackedFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.zip.GZIPFile;

/**
 * Imports files into a base. For each input of the {@link ImportParameters} it takes the given
 * format or detects it (AUTO), opens the input (plain, gzipped, zipped or packed), and parses it
 * into the base's output. The listeners get {@link ImportEvent}s; the log of the import (with its
 * statistics) is written in the log folder of the base when it has one. An input that cannot be
 * read is reported and the next one is imported; the base is committed at the end, or rolled
 * back if it fails.
 */
public class Import implements Runnable {
	private static final Logger logger = Logger.getLogger(Import.class);

	private ImportParameters parameters;
	private final List listeners = new ArrayList();
	/**
	 * volatile so that a thread other than the one running run reads the final value.
	 */
	private volatile boolean successfull = false;

	/** Total number of bytes of the inputs, -1 if unknown */
	private long totalBytes;
	/** Bytes of the inputs already parsed */
	private long bytesDone;
	/** Bytes of the input being parsed */
	private long currentBytes;

	/**
	 * Must be set before run, which reads the base, format, dataset name and inputs from it.
	 */
	public void setParameters(ImportParameters parameters) {
		this.parameters = parameters;
	}

	public void addListener(ImportListener listener) {
		listeners.add(listener);
	}

	/**
	 * True once the import ran to its end and the data was committed.
	 */
	public boolean wasSuccessfull() {
		return successfull;
	}

	/**
	 * Listeners are called on the importing thread, one after another, in the order they were
	 * added.
	 */
	private void fireEvent(ImportEvent e) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((ImportListener) it.next()).onImportEvent(e);
		}
	}

	public void run() {
		// Reset at the start so the same Import can be run again.
		successfull = false;
		bytesDone = 0;
		fireEvent(new ImportEvent(ImportEvent.IMPORT_BEGIN, "Opening base " + parameters.getBaseId().getLabel()));
		BaseFormatFilterOutput baseOutput = null;
		// Created before the try so the catch and finally can report through it even when opening
		// the base fails. Its fileLogger stays null until the log path is known.
		EventLogger eventLogger = new EventLogger();
		try {
			baseOutput = parameters.getBaseId().openBaseFormatFilterOutput();
			// A null log path gives a null file logger; events then go only to the listeners.
			eventLogger.fileLogger = createFileLogger(baseOutput.getLogPath());
			baseOutput.setOverwriteRelativesRefs(getOverwriteRelativesRefs());

			// Computed once before any parsing. A result of -1 turns off every BYTES_READ event
			// (see Opener.bytesRead).
			totalBytes = estimateTotalBytes();
			if (totalBytes >= 0) fireEvent(new ImportEvent(ImportEvent.TOTAL_BYTES, totalBytes));

			Output output = new Output(baseOutput);
			Opener opener = new Opener(output, eventLogger);
			for (Iterator it = parameters.getFiles().iterator(); it.hasNext();) {
				ImportFileParameters fileParameters = (ImportFileParameters) it.next();
				String name = fileParameters.getEvaluationLongName();
				fireEvent(new ImportEvent(ImportEvent.FILE_BEGIN, "Reading " + (name != null ? name : "data")));
				// An IOException from one input is logged and the loop moves on to the next input.
				// Any other exception leaves the loop and reaches the outer catch, which rolls
				// back everything.
				try {
					fileParameters.accept(opener);
				} catch (IOException e) {
					eventLogger.exception(e);
				}
			}

			fireEvent(new ImportEvent(ImportEvent.COMMIT, "Saving data"));
			// Reached only after every input has been tried; successfull is set only once commit
			// returns.
			baseOutput.commit();
			successfull = true;
		} catch (Exception e) {
			eventLogger.exception(e);
			// baseOutput is null when opening the base itself failed, so there is nothing to roll
			// back.
			if (baseOutput != null) {
				try {
					baseOutput.rollback();
				} catch (BaseException e2) {
					// Sent only to log4j; the listeners have already been told of the exception
					// that caused the rollback.
					logger.error("Rollback failed", e2);
				}
			}
		} finally {
			// Runs on success and on failure alike, so listeners always get CLOSE and then
			// IMPORT_END.
			fireEvent(new ImportEvent(ImportEvent.CLOSE, "Closing base"));
			if (baseOutput != null) {
				try {
					baseOutput.close();
				} catch (BaseException e) {
					eventLogger.exception(e);
					// A close that fails after a commit still marks the import unsuccessful.
					successfull = false;
				}
			}
			// Closed after the base so that errors from closing the base still reach the log file.
			eventLogger.close();
			fireEvent(new ImportEvent(ImportEvent.IMPORT_END));
		}
	}

	/**
	 * The evaluation name given for all inputs becomes the dataset of all data; with "AUTO" (or
	 * none) the filters take it from the files.
	 */
	private RelativesRefs getOverwriteRelativesRefs() {
		// Without a common name, the returned refs carry no dataset id.
		RelativesRefs result = new RelativesRefs();
		String name = parameters.getCommonEvaluationsName();
		if (name != null && !ImportParameters.AUTO_EVALUATIONS_NAME.equals(name)) result.setDatasetId(new DataSetId(name));
		return result;
	}

	private FormatId getFormatId() {
		// A missing common format means AUTO, which detects the format for each input.
		return parameters.getCommonFormat() != null ? parameters.getCommonFormat() : AUTO_FormatId.INSTANCE;
	}

	/**
	 * Sum of the sizes of the inputs, or -1 if one of them is unknown.
	 */
	private long estimateTotalBytes() {
		long result = 0;
		for (Iterator it = parameters.getFiles().iterator(); it.hasNext();) {
			// A new estimator for each input, so one result never carries into the next. For
			// example, sizes 100 and 250 give 350, while 100 and an unknown size give -1.
			ImportFileParametersSizeEstimator estimator = new ImportFileParametersSizeEstimator();
			estimator.setFormatId(getFormatId());
			try {
				((ImportFileParameters) it.next()).accept(estimator);
			} catch (IOException e) {
				return -1;
			}
			if (estimator.getResult() < 0) return -1;
			result += estimator.getResult();
		}
		return result;
	}

	private static ImportLogger createFileLogger(File logPath) {
		if (logPath == null) return null;
		// Locale.US keeps the digits of the timestamp ASCII whatever the default locale is.
		String name = "import_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new ImportFileLoggerXML(logPath, name, null);
	}

	/**
	 * Opens each kind of input and parses it.
	 */
	private class Opener implements ImportFileParametersVisitor, FormatFilterNotification {
		private final FormatFilterOutput output;
		private final EventLogger eventLogger;
		/** First parts of the multipart packed files already imported */
		private final Set packedFirstParts = new HashSet();

		Opener(FormatFilterOutput output, EventLogger eventLogger) {
			this.output = output;
			this.eventLogger = eventLogger;
		}

		public void visitImportFileParametersFile(ImportFileParametersFile ifpFile) throws IOException {
			File file = ifpFile.getFile();
			// Only the direct files of a folder are imported, in sorted name order. Subfolders are
			// skipped, and a file that fails is logged without stopping the others.
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				Arrays.sort(children);
				for (int i = 0; i < children.length; i++) {
					if (children[i].isDirectory()) continue;
					try {
						importFile(children[i]);
					} catch (IOException e) {
						eventLogger.exception(e);
					}
				}
			} else {
				importFile(file);
			}
		}

		public void visitImportFileParametersStream(ImportFileParametersStream ifpStream) throws IOException {
			// A stream can be read only once, so it goes straight to the format, with no check of
			// its extension.
			parse(getFormatId().getFormat().open(ifpStream.getInputStream()));
		}

		/**
		 * Compressed or packed inputs need the whole file, so they are copied to a temporary file
		 * first.
		 */
		public void visitImportFileParametersUrl(ImportFileParametersUrl ifpUrl) throws IOException {
			String name = ifpUrl.getUrl().getFile().toLowerCase();
			int dot = name.lastIndexOf('.');
			String extension = dot >= 0 ? name.substring(dot) : "";
			// importFile picks its reader by extension, so the temporary file keeps that
			// extension. A URL ending in data.ZIP is lowercased and gives a temporary file ending
			// in .zip.
			if (extension.equals(".zip") || extension.equals(".gz") || extension.equals("." + PackedFile.EXTENSION)) {
				File temp = File.createTempFile("janis_import", extension);
				try {
					FileToolbox.copy(ifpUrl.getUrl().openStream(), new FileOutputStream(temp), true);
					importFile(temp);
				} finally {
					// Deleted whether or not its import succeeded.
					temp.delete();
				}
			} else {
				parse(getFormatId().getFormat().open(ifpUrl.getUrl().openStream()));
			}
		}

		private void importFile(File file) throws IOException {
			Format format = getFormatId().getFormat();
			String extension = FileToolbox.getFileExtension(file);
			if ("zip".equalsIgnoreCase(extension)) {
				ZipFile zipFile = new ZipFile(file);
				try {
					for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
						ZipEntry entry = (ZipEntry) entries.nextElement();
						// Each non-directory entry is parsed as an input of its own, in the zip's
						// entry order.
						if (!entry.isDirectory()) parse(format.open(zipFile, entry));
					}
				} finally {
					// Closed in finally so the zip is released even when an entry throws.
					zipFile.close();
				}
			} else if ("gz".equalsIgnoreCase(extension)) {
				parse(format.open(new GZIPFile(file)));
			} else if (PackedFile.EXTENSION.equalsIgnoreCase(extension)) {
				// A multipart packed file is always opened from its first part. The set remembers
				// first parts, so several parts of one file, for example a folder holding them
				// all, are imported once.
				if (PackedFile.isMultipart(file)) {
					// All the parts are read from the first one
					file = PackedFile.getFirstPart(file);
					if (!packedFirstParts.add(file)) return;
				}
				parse(format.open(new PackedFile(file)));
			} else {
				parse(format.open(file));
			}
		}

		private void parse(FormatFilter filter) throws IOException {
			// Reset for each filter. bytesRead overwrites it with the running count, so after the
			// parse it holds the bytes of this input only.
			currentBytes = 0;
			try {
				// eventLogger is passed twice, once as the logger and once as the statistics sink,
				// and this Opener is passed as the progress notification.
				filter.parse(output, eventLogger, eventLogger, this);
			} catch (Exception e) {
				// A parse failure is logged and does not stop the import. Only an IOException from
				// closing the stream in finally leaves this method.
				eventLogger.exception(e);
			} finally {
				filter.getFormatInputStream().close();
			}
			// For example, after inputs of 100 and 250 bytes bytesDone is 350, and a third input
			// reporting 40 gives a BYTES_READ of 390.
			bytesDone += currentBytes;
		}

		public void bytesRead(long nbBytes) {
			currentBytes = nbBytes;
			// nbBytes is the count so far within the current input, added to the bytes of the
			// inputs already finished.
			if (totalBytes >= 0) fireEvent(new ImportEvent(ImportEvent.BYTES_READ, bytesDone + nbBytes));
		}
	}

	/**
	 * Output given to the filters: sends the data to the base and tells the listeners when the
	 * data of a new material comes.
	 */
	private class Output implements FormatFilterOutput {
		private final BaseFormatFilterOutput baseOutput;
		/**
		 * The last material announced. MATERIAL fires only when the id changes, so data that
		 * alternates between two materials fires at every switch.
		 */
		private MaterialId lastMaterialId;

		Output(BaseFormatFilterOutput baseOutput) {
			this.baseOutput = baseOutput;
		}

		public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
			// Null refs or a null material id fire no event, but the data still goes to the base.
			MaterialId materialId = refs == null ? null : refs.getMaterialId();
			if (materialId != null && !materialId.equals(lastMaterialId)) {
				lastMaterialId = materialId;
				fireEvent(new ImportEvent(ImportEvent.MATERIAL, materialId));
			}
			baseOutput.put(refs, data, formatRefs, location);
		}

		public ArcDicProvider getDicProvider() throws FormatFilterOutputException {
			return baseOutput.getDicProvider();
		}
	}

	/**
	 * Logger given to the filters: writes in the log file (if any) and sends the errors, warnings
	 * and messages to the listeners.
	 */
	private class EventLogger implements ImportLogger {
		/** May be null */
		ImportLogger fileLogger;

		public void error(String message, FormatRefs formatRefs, Position position) {
			if (fileLogger != null) fileLogger.error(message, formatRefs, position);
			fireEvent(new ImportEvent(ImportEvent.ERROR, message + where(formatRefs, position)));
		}

		public void exception(Throwable t, FormatRefs formatRefs, Position position) {
			if (fileLogger != null) fileLogger.exception(t, formatRefs, position);
			// The stack trace goes to log4j at debug level; listeners get only the message.
			logger.debug("Import exception", t);
			fireEvent(new ImportEvent(ImportEvent.ERROR, t.getMessage() + where(formatRefs, position)));
		}

		public void exception(Throwable t) {
			// Null refs and a null position make where add nothing.
			exception(t, null, null);
		}

		public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position position) {
			if (fileLogger != null) fileLogger.warning(messageType, messageDetail, formatRefs, position);
			// warning("Bad", null, ...) shows "Bad", and with detail "x" shows "Bad : x", followed
			// by any location.
			fireEvent(new ImportEvent(ImportEvent.WARNING, messageType + (messageDetail != null ? " : " + messageDetail : "")
					+ where(formatRefs, position)));
		}

		public void message(String message) {
			if (fileLogger != null) fileLogger.message(message);
			fireEvent(new ImportEvent(ImportEvent.MESSAGE, message));
		}

		public void statistic(String keyType, String keyDetail, FormatRefs formatRefs) {
			// Statistics, sums and extrema go only to the file log; listeners never see them.
			if (fileLogger != null) fileLogger.statistic(keyType, keyDetail, formatRefs);
		}

		public void sum(String key, int nb) {
			if (fileLogger != null) fileLogger.sum(key, nb);
		}

		public void extrema(String key, double value, FormatRefs formatRefs) {
			if (fileLogger != null) fileLogger.extrema(key, value, formatRefs);
		}

		public void close() {
			if (fileLogger != null) fileLogger.close();
		}

		private String where(FormatRefs formatRefs, Position position) {
			StringBuffer sb = new StringBuffer();
			if (formatRefs != null) sb.append(" [").append(formatRefs).append(']');
			if (position != null) sb.append(" (line ").append(position.getLineNumber()).append(')');
			return sb.toString();
		}
	}
}
