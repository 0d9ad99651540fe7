/*
 * Builds one column per header: column i shows the model's column i and is headed by headers[i],
 * so the column count follows the number of headers.
 */
package janus.gui.viewer.tablesimple;

import janus.view.table.Table;

import javax.swing.table.TableColumn;

import org.brametro.tools.table.groupableheader.GroupableTableColumnModel;

/**
 * One column per header of a {@link Table}, in the order of the table.
 */
public class TablerSimpleTableColumnModel extends GroupableTableColumnModel
{
	public static final long serialVersionUID = 5350643909130537284L;

	public TablerSimpleTableColumnModel(Table table)
	{
		super();
		String[] headers = table.getHeaders();
		for (int i = 0; i < headers.length; i++)
		{
			TableColumn tc = new TableColumn(i);
			tc.setHeaderValue(headers[i]);
			addColumn(tc);
		}
	}
}
