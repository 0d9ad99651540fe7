/*
 * Renders MaterialId table cells as their toString text, with the id's long name as tooltip, and
 * gives the same text for clipboard copies. A null cell shows "-" with a "no value" tooltip but
 * copies as an empty string. Any other type is logged as an error and shown or copied through
 * String.valueOf.
 */
package janus.gui.tools.renderers;

import janus.database.MaterialId;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;
import org.brametro.tools.ClipboardRenderer;

public class MaterialIdRenderer extends DefaultTableCellRenderer implements ClipboardRenderer
{
	private static final Logger logger = Logger.getLogger(janus.gui.tools.renderers.MaterialIdRenderer.class);

	public MaterialIdRenderer()
		{}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		// v is what the base renderer actually draws; each branch below only replaces it with the
		// text to show.
		Object v = value;
		if (value == null)
		{
			v = "-";
			setToolTipText("no value");
		}
		else
		{
			if (!(value instanceof MaterialId))
			{
				logger.error("value not instance of MaterialId ! ["
						+ value.getClass().toString() + "]");
				v = String.valueOf(value);
			}
			else
			{
				MaterialId id = (MaterialId) value;
				v = id.toString();
				setToolTipText(id.getLongName());
			}
		}

		return super.getTableCellRendererComponent(table, v, isSelected, hasFocus, row, column);
	}

	/**
	 * Matches the cell text for MaterialId values, but null yields "" rather than the "-"
	 * placeholder shown in the table.
	 */
	public String getClipboardStr(Object value)
	{
		if (value == null)
			return "";
		if (!(value instanceof MaterialId))
		{
			logger.error("value not instance of MaterialId ! ["
					+ value.getClass().toString() + "]");
			return String.valueOf(value);
		}
		else
		{
			MaterialId id = (MaterialId) value;
			String str = id.toString();
			return str;
		}
	}
}
