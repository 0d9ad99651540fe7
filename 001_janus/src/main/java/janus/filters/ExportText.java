/*
 * Offers two text formats, HTML and plain text, as instances of a private ExportType that asks a
 * TextExportable for the matching string and writes it in UTF-8. The list is built on the first
 * call and then reused. Neither type has a parameters panel, so only the output stream of the
 * parameters is read.
 */
package janus.filters;

import janus.gui.filters.ExportParametersPanel;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The formats of texts: an HTML document, or the text as shown. Both are written in UTF-8.
 */
public class ExportText extends ExportFamily
{
	private static List availableExportTypes = null;

	/**
	 * Writes the HTML document, or the plain text, of a TextExportable.
	 */
	private static class ExportTypeText extends ExportType
	{
		private final boolean html;

		ExportTypeText(String extension, String description, boolean html)
		{
			super(extension, description);
			this.html = html;
		}

		public ExportParametersPanel getSpecificPanel()
		{
			return null;
		}

		public void export(Exportable toExport, ExportParameters parameters) throws IOException
		{
			TextExportable textExportable = (TextExportable) toExport;
			// The writer wraps the caller's stream and encodes in UTF-8 whatever the platform's
			// default charset is.
			Writer writer = new OutputStreamWriter(parameters.getOutputStream(), "UTF-8");
			writer.write(html ? textExportable.getExportHTML() : textExportable.getExportPlainText());
			// Flushed, not closed: the stream belongs to the caller.
			writer.flush();
		}

		public String getSettingsPrefix()
		{
			// Gives export.text.html. or export.text.txt., nested under the family prefix returned
			// below.
			return "export.text." + getExtension() + ".";
		}
	}

	public String getSettingsPrefix()
	{
		return "export.text.";
	}

	public synchronized List getAvailableTypes()
	{
		if (availableExportTypes == null)
		{
			availableExportTypes = new ArrayList();
			availableExportTypes.add(new ExportTypeText("html", "HTML (HyperText Markup Language)", true));
			availableExportTypes.add(new ExportTypeText("txt", "TXT (Plain text)", false));
		}
		return availableExportTypes;
	}
}
