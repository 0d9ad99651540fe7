/*
 * Lists the table formats, holding only the shared CSV type; the list is built on the first call
 * and then returned again each time.
 */
package janus.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * The formats of tables.
 */
public class ExportTable extends ExportFamily
{
	private static List availableExportTypes = null;

	public String getSettingsPrefix()
	{
		return "export.table.";
	}

	public synchronized List getAvailableTypes()
	{
		if (availableExportTypes == null)
		{
			availableExportTypes = new ArrayList();
			availableExportTypes.add(ExportTypeCSV.getInstance());
		}
		return availableExportTypes;
	}
}
