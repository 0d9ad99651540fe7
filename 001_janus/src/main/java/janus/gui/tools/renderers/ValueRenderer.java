/*
 * Renders AbstractValue cells using ValueFormat.formatBestUnit with the DecimalFormat given at
 * construction. The raw toString is shown as a tooltip only when it differs from the displayed
 * text. Clipboard text uses the same DecimalFormat but takes a separate path, so it can differ
 * from what the cell shows.
 */
package janus.gui.tools.renderers;

import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.Value;
import janus.math.units.ValueFormat;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;
import org.brametro.tools.ClipboardRenderer;

// TODO : tester si les deux formats renvoies deviennent
//   identiques quand unite est fixée
public class ValueRenderer extends DefaultTableCellRenderer implements ClipboardRenderer
{
	private static final Logger logger = Logger.getLogger(janus.gui.tools.renderers.ValueRenderer.class);

	/**
	 * Shared by cell display (through formatBestUnit) and clipboard output.
	 */
	private final DecimalFormat decimalFormat;

	public ValueRenderer(DecimalFormat format)
		{ decimalFormat = format; }

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		Object v = value;
		if (value == null)
		{
			v = "-";
			setToolTipText("no value");
		}
		else
		{
			// For a non-AbstractValue, v still holds the original object, so after logging the
			// base renderer draws it its default way.
			if (!(value instanceof AbstractValue))
			{
				logger.error("value not instance of AbstractValue ! ["
						+ value.getClass().toString() + "]");
			}
			else
			{
				AbstractValue av = (AbstractValue) value;
				String formattedStr = ValueFormat.formatBestUnit(av, decimalFormat);
				String rawStr = av.toString();
				v = formattedStr;
				// A null tooltip hides the tooltip when it would only repeat the cell text.
				setToolTipText(formattedStr.equals(rawStr) ? null : rawStr);
			}
		}

		return super.getTableCellRendererComponent(table, v, isSelected, hasFocus, row, column);
	}

	public String getClipboardStr(Object value)
	{
		if (value == null)
			return "";
		if (!(value instanceof AbstractValue))
		{
			logger.error("value not instance of AbstractValue ! ["
					+ value.getClass().toString() + "]");
			return String.valueOf(value);
		}
		else
		{
			AbstractValue av = (AbstractValue) value;
			// A Value is written as its BigDecimal from bigDecimalValue(getDimension()), not
			// through formatBestUnit. The copied text can therefore use a different unit than the
			// cell. Other AbstractValues use their own toString(DecimalFormat).
			if (av instanceof Value)
			{
				Value v = (Value) av;
				BigDecimal bd = v.bigDecimalValue(v.getDimension());
				return decimalFormat.format(bd);
			}
			else
			{
				return av.toString(decimalFormat);
			}
		}
	}

}
