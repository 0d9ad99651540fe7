/*
 * Holds the settings an ExportTypeCSV export reads: the text placed between cells, whether header
 * rows are written first and whether values keep their units, defaulting to a semicolon, headers
 * written and units dropped.
 */
package janus.filters;

/**
 * Parameters of a CSV export: the separator of the cells, whether the header rows are written,
 * and whether values keep their units.
 */
public class ExportCSVParameters extends ExportParameters
{
	private String separator = ";";
	private boolean headersSaved = true;
	private boolean keepUnits = false;

	public String getSeparator()
	{
		return separator;
	}

	public void setSeparator(String separator)
	{
		this.separator = separator;
	}

	public boolean isHeadersSaved()
	{
		return headersSaved;
	}

	public void setHeadersSaved(boolean headersSaved)
	{
		this.headersSaved = headersSaved;
	}

	public boolean isKeepUnits()
	{
		return keepUnits;
	}

	public void setKeepUnits(boolean keepUnits)
	{
		this.keepUnits = keepUnits;
	}
}
