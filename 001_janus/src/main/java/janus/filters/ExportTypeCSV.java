/*
 * Writes a TableExportable as CSV through a single shared instance. export casts its arguments to
 * ExportCSVParameters and TableExportable, writes the headers when asked and then the cells, each
 * grid through writeLines, which quotes every cell with quote. Write failures are checked once at
 * the end, because PrintWriter records errors instead of throwing them.
 */
package janus.filters;

import janus.gui.filters.ExportParametersCSVEditor;
import janus.gui.filters.ExportParametersPanel;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

/**
 * Writes a table as lines of cells joined by a separator, in UTF-8: the header rows first when
 * asked, then the cells. A cell holding the separator, a quote or a line break is written between
 * quotes, its quotes doubled.
 */
public class ExportTypeCSV extends ExportType
{
	private static final Logger logger = Logger.getLogger(ExportTypeCSV.class);

	private static ExportTypeCSV instance = null;

	private ExportTypeCSV()
	{
		super("csv", "CSV (Comma Separated Values)");
	}

	public static synchronized ExportTypeCSV getInstance()
	{
		if (instance == null)
			instance = new ExportTypeCSV();
		return instance;
	}

	public ExportParametersPanel getSpecificPanel()
	{
		return new ExportParametersCSVEditor();
	}

	public void export(Exportable toExport, ExportParameters parameters) throws IOException
	{
		ExportCSVParameters csvParameters = (ExportCSVParameters) parameters;
		TableExportable tableExportable = (TableExportable) toExport;
		logger.debug("export");

		PrintWriter writer = new PrintWriter(new OutputStreamWriter(csvParameters.getOutputStream(), "UTF-8"));
		String separator = csvParameters.getSeparator();
		if (csvParameters.isHeadersSaved())
			writeLines(writer, tableExportable.getExportTableHeaders(), separator);
		writeLines(writer, tableExportable.getExportTableCells(csvParameters.isKeepUnits()), separator);
		// Flushed, not closed: the stream may be the standard output.
		writer.flush();
		// PrintWriter keeps its IOExceptions to itself and only sets this flag, so it is read
		// after the flush to turn a failed write into an exception for the caller.
		if (writer.checkError())
			throw new IOException("CSV export : write error");
	}

	private static void writeLines(PrintWriter writer, String[][] lines, String separator)
	{
		for (int r = 0; r < lines.length; r++)
		{
			for (int c = 0; c < lines[r].length; c++)
			{
				if (c > 0)
					writer.print(separator);
				writer.print(quote(lines[r][c], separator));
			}
			// println ends each row with the platform line separator, including the last row.
			writer.println();
		}
	}

	/**
	 * For example with separator " ; ", "a;b" gives "\"a;b\"" and "say \"hi\"" gives
	 * "\"say \"\"hi\"\"\"".
	 */
	static String quote(String cell, String separator)
	{
		String sep = separator.trim();
		// The separator is trimmed before the test, so spaces padding it do not force quoting, and
		// a separator made only of spaces is never searched for. A quote or line break always
		// forces quoting.
		if ((sep.length() > 0 && cell.indexOf(sep) >= 0) || cell.indexOf('"') >= 0
			|| cell.indexOf('\n') >= 0 || cell.indexOf('\r') >= 0)
		{
			StringBuffer sb = new StringBuffer("\"");
			for (int i = 0; i < cell.length(); i++)
			{
				char ch = cell.charAt(i);
				// Each quote is written twice, which keeps it from ending the quoted cell.
				if (ch == '"')
					sb.append('"');
				sb.append(ch);
			}
			return sb.append('"').toString();
		}
		return cell;
	}

	public String getSettingsPrefix()
	{
		return "export.table.csv.";
	}
}
