package janus.format.tools;

import janus.debug.StackTrace;
import janus.format.FormatException;
import janus.format.FormatRefs;
import janus.format.Position;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.XMLToolbox;
import org.brametro.tools.io.IndentedPrintWriter;

/**
 * An implementation of {@link ImportLogger} that creates an XML file with all information about import errors, warnings, etc. along with some statistics.
 */
public class ImportFileLoggerXML implements ImportLogger {
	/** The logger */
	private static final Logger logger = Logger.getLogger(ImportFileLoggerXML.class);

	/** Generated XML resources */
	public static final String DEFAULT_XSL_RESOURCE = "importlog.xsl";
	public static final String SEQ_XSL_RESOURCE     = "importlog_seq.xsl";

	/** Flag used for using the same logger for several input files (typically a set of files) **/
	private boolean dumpStatistics;

	/** Writer for writing XML */
	private IndentedPrintWriter xmlWriter = null;
	
	/** Header of XML File */
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>";	  
	
	/** indent to use */
    private static final String INDENT = " ";

	/** Statistics container */
	private ImportStatistics statistics = null;

	/** Visitor to convert a {@link FormatRefs} into XML */
	private FormatRefsToXML formatRefsToXML = null;

	/**
	 * Creates a new {@link ImportFileLoggerXML}.
	 * @param logFolder	The folder in which the xml file shall be created
	 * @param logFilenameWithoutExtension  The filename for the import log XML file (without the .xml at the end)
	 * @param xslFilename	the filename for the associated xsl file (if null, will use default name)
	 */
	public ImportFileLoggerXML(File logFolder, String logFilenameWithoutExtension, String xslFilename) {
		// create the file with all messages
		File logFile = new File(logFolder, logFilenameWithoutExtension + ".xml");
		// If the log file cannot be opened, the error is logged and output falls back to
		// System.err, so every later write still has a writer and the import is not stopped.
		try {
			 OutputStream errStream = new FileOutputStream(logFile);
			 xmlWriter = new IndentedPrintWriter(errStream, INDENT);
		} catch (FileNotFoundException e) {
			logger.error("Can't create XML file [" + logFile.getAbsolutePath() + "]", e);
			xmlWriter = new IndentedPrintWriter(System.err, INDENT);
		}

		// The same name is used for the resource lookup in createXSLFile and for the stylesheet
		// href below, so the copied file and the reference always match.
		if (xslFilename == null)
			xslFilename = DEFAULT_XSL_RESOURCE;
		
		// create the XSL file (in all cases, even if the user has his own XSL file defined)
		this.createXSLFile(logFolder, xslFilename);
 
		// register xml stylesheet
		this.dumpStatistics = true;
		// The XML declaration must be the first line, and the stylesheet instruction must come
		// before the root element.
		xmlWriter.println(XML_HEADER);
		xmlWriter.println("<?xml-stylesheet type=\"text/xsl\" href=\"" + xslFilename + "\"?>");
		// Millisecond precision with a numeric zone offset such as +0100. Locale.US keeps the
		// digits and separators the same on every platform.
		SimpleDateFormat dfTimestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		String timestamp = dfTimestamp.format(Calendar.getInstance().getTime());
		xmlWriter.println("<importlog timestamp=\"" + timestamp + "\">");
	}

	/**
	 * Creates a new {@link ImportFileLoggerXML} writing to given output stream (typically used when gathering several input files
	 * for the import and creating one XML global file).<br>
	 * No associated XSL file will be created and user shall take care of doing this at some point.
	 * @param outputStream	The stream in which the output file shall be written 
	 * @param dumpStatistics If true, then statistics will be output at the close of this logger
	 */
	public ImportFileLoggerXML(OutputStream outputStream, boolean dumpStatistics) { 
		// This constructor writes no stylesheet instruction and copies no XSL file. The caller
		// decides whether statistics are written at close.
		this.dumpStatistics = dumpStatistics;
		
		// create the writer for all messages
		xmlWriter = new IndentedPrintWriter(outputStream, INDENT);

		xmlWriter.println(XML_HEADER);

		SimpleDateFormat dfTimestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		String timestamp = dfTimestamp.format(Calendar.getInstance().getTime());
		xmlWriter.println("<importlog timestamp=\"" + timestamp + "\">");
	}

	/**
	 * @see janus.format.tools.ImportLogger#close()
	 */
	public void close() {
	  // A statistics block appears only if statistic, sum or extrema was called at least once. It
	  // must be written before the root element is closed.
	  if (statistics != null && dumpStatistics) 
		  writeStatistics(xmlWriter, statistics);

	  xmlWriter.println("</importlog>");
	  // After close, no other method may be called, because they all write to this writer.
	  xmlWriter.close();
	}
	/**
	 * Create the XSL File in the given folder
	 * @param logFolder
	 */
	private void createXSLFile(File logFolder, String xslFilename) {
	
		// The name has no leading slash, so the resource is resolved relative to this class's
		// package. An existing file with this name is overwritten.
		File xslFile = new File(logFolder, xslFilename);
		try {
			// open resource
			InputStream is = this.getClass().getResourceAsStream(xslFilename);

			// A missing resource creates no file. The stylesheet href still points to it.
			if (is == null) {
				logger.error("Can't find " + xslFilename + " in resources");
				return;
			}

			// copy it to os
			OutputStream os = new FileOutputStream(xslFile);
			FileToolbox.copy(is, os, true);

		} catch (IOException e) {
			logger.error("Can't create " + xslFile.getAbsolutePath(), e);
		}
		
	}
	/**
	 * @see janus.format.tools.ImportLogger#error(java.lang.String, janus.format.FormatRefs, janus.format.Position)
	 */
	public void error(String message, FormatRefs formatRefs, Position position) {
		writeXMLNode(xmlWriter, 0, "error", new String[] { "message" }, new String[] { message }, null, formatRefs, position);
	}

	/**
	 * @see janus.format.tools.ImportLogger#exception(java.lang.Throwable)
	 */
	public void exception(Throwable t) {
		exception(t, null, null);
	}

	/**
	 * @see janus.format.tools.ImportLogger#exception(java.lang.Throwable, janus.format.FormatRefs, janus.format.Position)
	 */
	public void exception(Throwable t, FormatRefs formatRefs, Position position) {
		String messageType;
		String messageDetail;
		// For a FormatException, msg1 holds the message type and msg2 holds the detail. A null
		// detail is written as "null" by writeXMLNode.
		if (t instanceof FormatException) {
			FormatException fe = (FormatException) t;
			messageType = fe.getMessageType();
			if (fe.getMessageDetail() != null)
				messageDetail = fe.getMessageDetail();
			else
				messageDetail = null;
		} else {
			// For any other throwable, msg1 is its message and msg2 is always the literal "null".
			if (t.getMessage() != null)
				messageType = t.getMessage();
			else
				messageType = "null";

			messageDetail = "null";
		}
		writeXMLNode( xmlWriter, 
					0, 
					"exception", 
					new String[] { "msg1", "msg2" }, 
					new String[] { messageType, messageDetail}, 
					t, 
					formatRefs, 
					position);
	}

	/**
	 * @see janus.format.tools.ImportLogger#extrema(java.lang.String, double, janus.format.FormatRefs)
	 */
	public void extrema(String key, double value, FormatRefs formatRefs) {
		// Statistics are created lazily. This call is what later makes close write a statistics
		// block.
		this.getStatictics().updateExtrema(key, value, formatRefs);
	}

	/**
	 * @see janus.format.tools.ImportLogger#message(java.lang.String)
	 */
	public void message(String message) {
		writeXMLNode(xmlWriter, 0, "info", new String[] { "message" }, new String[] { message }, null, null, null);
	}

	/**
	 * @see janus.format.tools.ImportLogger#statistic(java.lang.String, java.lang.String, janus.format.FormatRefs)
	 */
	public void statistic(String keyType, String keyDetail, FormatRefs formatRefs) {
		// formatRefs must not be null. The clone is stored rather than the caller's instance.
		this.getStatictics().incrementKey(keyType, keyDetail, (FormatRefs) formatRefs.clone());
	}
	
	/**
	 * @see janus.format.tools.ImportLogger#sum(java.lang.String, int)
	 */
	public void sum(String key, int nb) {
		this.getStatictics().incrementSum(key, nb);
	}


	/**
	 * @see janus.format.tools.ImportLogger#warning(java.lang.String, java.lang.String, janus.format.FormatRefs, janus.format.Position)
	 */
	public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position position) {
		if (messageDetail == null)
			messageDetail = "null";
		// Like every node method, this writes one complete element while holding the lock, so
		// nodes from different threads do not interleave.
		writeXMLNode(xmlWriter, 0, "warning", new String[] { "msg1", "msg2" }, new String[] { messageType, messageDetail }, null, formatRefs, position);

	}

	/**
	 * Returns a {@link FormatRefsToXML} that can be used
	 */
	private FormatRefsToXML getFormatRefsToXML() {
		// The visitor is created once and bound to xmlWriter. Only its indent is changed per call,
		// so its output always goes to xmlWriter.
		if (formatRefsToXML == null)
			formatRefsToXML = new FormatRefsToXML(xmlWriter, 0);
		return formatRefsToXML;
	}

	/**
	 * Returns the statistics object (creates it if necessary
	 */
	private ImportStatistics getStatictics() {
		if (statistics == null) {
			statistics = new ImportStatistics();
		}
		return statistics;
	}

	/**
	 * Helper method to write a {@link FormatRefs} object
	 * @param pw writer to use
	 * @param indent the initial indentation level
	 * @param fr	the {@link FormatRefs} object to be written
	 */
	private synchronized void writeFormatRefs(IndentedPrintWriter pw, int indent, FormatRefs fr) {
		FormatRefsToXML visitor = this.getFormatRefsToXML();
		// The indent must be reset before every visit, because the shared visitor keeps the last
		// value.
		visitor.setIndent(indent);
		fr.accept(visitor);
	}
	
	/**
	 * Helper method to write the statistics in XML format
	 * @param pw	interface for writing in XML format
	 * @param statistics	the {@link ImportStatistics} to be written
	 */
	private synchronized void writeStatistics(IndentedPrintWriter pw, ImportStatistics statistics) {
	
		TreeMap treeMapExtrema = statistics.getTreeMapExtrema();
		Map mapTreeMapStats = statistics.getTreeMapStats();
		TreeMap treeMapSums = statistics.getTreeMapSums(); 
		
		// If nothing was recorded, no statistics element is written at all.
		if (treeMapExtrema.size() <= 0 && mapTreeMapStats.size() <= 0  && treeMapSums.size() <= 0)
			return;

		// Sections are written in a fixed order: counts, sums, extrema. Empty sections are
		// omitted.
		writeXMLTagBegin(pw, 0, "statistics");
		if (mapTreeMapStats.size() > 0) {
			// write counters
			writeXMLTagBegin(pw, 1, "counts");
			for (Iterator it = mapTreeMapStats.entrySet().iterator(); it.hasNext();) {
				Map.Entry mapEntry = (Map.Entry) it.next();
				String keyType = (String) mapEntry.getKey();
				SortedMap treeMap = (SortedMap) mapEntry.getValue();

				// A null type key is written as the literal "null" instead of failing.
				pw.println(2, "<level1");
				pw.println(3, "key=" + (keyType == null ? "\"null\"" : XMLToolbox.doubleQuoted(keyType)) + ">");
				for (Iterator it2 = treeMap.entrySet().iterator(); it2.hasNext();) {
					Map.Entry mapEntry2 = (Map.Entry) it2.next();
					String keyDetail = (String) mapEntry2.getKey();
					ImportStatistics.StatisticsEntry entry = (ImportStatistics.StatisticsEntry) mapEntry2.getValue();
					
					pw.println(3, "<level2");
					pw.println(4, "key=" + (keyDetail == null ? "\"null\"" : XMLToolbox.doubleQuoted(keyDetail)));
					pw.println(4, "count=" + XMLToolbox.doubleQuoted(entry.getCount()));
					pw.println(4, ">");
					
					// Every FormatRefs recorded for this key pair is written inside the level2
					// element.
					List frList = entry.getFormatRefsList();
					for (Iterator itFr = frList.iterator(); itFr.hasNext();) {
						FormatRefs fr = (FormatRefs) itFr.next();
						writeFormatRefs(pw, 4, fr);
					}
					
					writeXMLTagEnd(pw, 3, "level2");
				}
				writeXMLTagEnd(pw, 2, "level1");
			}
			writeXMLTagEnd(pw, 1, "counts");
		}
		
		if (treeMapSums.size() > 0) {
			// write sums
			writeXMLTagBegin(pw, 1, "sums");
			for (Iterator it = treeMapSums.entrySet().iterator(); it.hasNext();) {
				Map.Entry mapEntry = (Map.Entry) it.next();
				String key = (String) mapEntry.getKey();
				ImportStatistics.SumEntry entry = (ImportStatistics.SumEntry) mapEntry.getValue();

				pw.println(2, "<entry");
				pw.println(3, "key=" + XMLToolbox.doubleQuoted(key));
				pw.println(3, "count=" + XMLToolbox.doubleQuoted(entry.getCount()));
				pw.println(3, "/>");
			}
			writeXMLTagEnd(pw, 1, "sums");
		}

		if (treeMapExtrema.size() > 0) {
			// write extrema
			writeXMLTagBegin(pw, 1,"extrema");
			for (Iterator it = treeMapExtrema.entrySet().iterator(); it.hasNext();) {
				Map.Entry mapEntry = (Map.Entry) it.next();
				String key = (String) mapEntry.getKey();
				ImportStatistics.ExtremaEntry entry = (ImportStatistics.ExtremaEntry) mapEntry.getValue();

				pw.println(2, "<entry");
				pw.println(3, "key=" + XMLToolbox.doubleQuoted(key));
				pw.println(3, ">");
								
				// Each extremum is written with the FormatRefs recorded for it.
				pw.println(3, "<min");
				pw.println(4, "value=" + XMLToolbox.doubleQuoted(entry.getMin()));
				pw.println(4, ">");
				this.writeFormatRefs(pw, 4, entry.getMinFormatRefs());
				pw.println(3, "</min>");
				pw.println(3, "<max");
				pw.println(4, "value=" + XMLToolbox.doubleQuoted(entry.getMax()));
				pw.println(4, ">");
				this.writeFormatRefs(pw, 4, entry.getMaxFormatRefs());
				pw.println(3, "</max>");
				
				pw.println(2, "</entry>");
				pw.println(key + " : " + entry.toString());
			}
			writeXMLTagEnd(pw, 1,"extrema");
		}

		writeXMLTagEnd(pw, 0, "statistics");

	}
	/**
	 * Helper method to write a XML tag and all its desendant.
	 * @param pw				interface for writing in XML format
	 * @param indent			the initial indentation level
	 * @param tag               the tag
	 * @param attributes		A list of attributes (which will be well-formatted in XML format).
	 * @param xmlValues			A list of attributes values 
	 * @param throwable			A throwable, written inside the node
	 * @param formatRefs		an optional {@link FormatRefs} object which will also be written inside the given node.
	 * @param position		an optional position in file which will be written associated to the given node. 
	 */
	private synchronized void writeXMLNode(IndentedPrintWriter pw, int indent, String tag, String[] attributes, 
													String[] xmlValues, Throwable throwable, FormatRefs formatRefs, Position position) {

		// attributes and xmlValues are parallel arrays. xmlValues must be at least as long as
		// attributes. A null value is written as "null".
		pw.print(indent, "<");
		pw.print(tag);
		for (int i = 0; i < attributes.length; i++)
			pw.print(" " + attributes[i] + "=" + (xmlValues[i] == null ? "\"null\"" : XMLToolbox.doubleQuoted(xmlValues[i])));
		// Only the simple class name is kept. For example, "java.io.IOException" becomes
		// "IOException". A name without a dot is kept whole.
		if (throwable != null) {
			String throwableClassName = throwable.getClass().getName();
			int iLastDot = throwableClassName.lastIndexOf('.');
			if (iLastDot >= 0)
				throwableClassName = throwableClassName.substring(iLastDot + 1);
			pw.print(" class=" + XMLToolbox.doubleQuoted(throwableClassName));
						
		}
		pw.println(">");
		if ( throwable != null) {
			String throwableClassName = throwable.getClass().getName();
			int iLastDot = throwableClassName.lastIndexOf('.');
			if (iLastDot >= 0)
				throwableClassName = throwableClassName.substring(iLastDot + 1);
			pw.println(indent + 1, "<stacktrace>");													
			// The stack trace is written at indent 0 inside CDATA, so its text is neither indented
			// nor escaped.
			pw.println(0, XMLToolbox.cdata(StackTrace.getStackTrace(throwable)));																									
			pw.println(indent + 1, "</stacktrace>");
		}
		if (formatRefs != null) {
			writeFormatRefs(pw, indent + 1, formatRefs);
		}
		// file and zip are written only when present. line and offset are always written.
		if (position != null) {
			pw.print(indent + 1, "<position");
			if (position.getFile() != null) 
				pw.print(" file=" + XMLToolbox.doubleQuoted( position.getFile().getAbsolutePath()));
			if (position.getZipEntry() != null) 
				pw.print(" zip=" + XMLToolbox.doubleQuoted( position.getZipEntry().getName()));
			pw.print(" line=" + XMLToolbox.doubleQuoted( position.getLineNumber()));
			pw.print(" offset=" + XMLToolbox.doubleQuoted( position.getOffset()));
			pw.println("/>");
		}

		pw.print(indent, "</");
		pw.print(tag);
		pw.println(">");
	}
	
	/**
	 * Helper method to write a XML tag
	 * @param tag	the tag
	 */
	private synchronized void writeXMLTagBegin(IndentedPrintWriter pw, int indent, String tag) {
		pw.print(indent, "<");
		pw.print(tag);
		pw.println(">");
	}
	
	/**
	 * Helper method to write a XML tag
	 * @param tag	the tag
	 */
	private synchronized void writeXMLTagEnd(IndentedPrintWriter pw, int indent, String tag) {
		pw.print(indent, "</");
		pw.print(tag);
		pw.println(">");
	}

}
