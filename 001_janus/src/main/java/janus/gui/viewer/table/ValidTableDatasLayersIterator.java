/*
 * Looks one step ahead: next always holds the layer the next call returns. advance moves through
 * the layers of the current data, then on to the following data, until it finds a valid layer or
 * runs out.
 */
package janus.gui.viewer.table;

import janus.gui.viewer.table.layers.TableDataLayer;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks the valid layers of a list of TableData, data after data and layer after layer, in the
 * order the column model lays out their columns.
 */
public class ValidTableDatasLayersIterator
{
	private final Iterator tableDatasIterator;
	private TableData currentTableData = null;
	private int nextLayerIndex = 0;
	private TableDataLayer next = null;

	public ValidTableDatasLayersIterator(List tableDatas)
	{
		tableDatasIterator = tableDatas.iterator();
		// Done here so hasNext is right before the first call. For data D1 with an invalid layer
		// and a valid layer L, then data D2 with no layer, the walk gives L and stops.
		advance();
	}

	private void advance()
	{
		next = null;
		while (next == null)
		{
			if (currentTableData != null && nextLayerIndex < currentTableData.getLayersCount())
			{
				TableDataLayer layer = currentTableData.getTableDataLayer(nextLayerIndex++);
				if (layer.isValid())
					next = layer;
			}
			else if (tableDatasIterator.hasNext())
			{
				currentTableData = (TableData) tableDatasIterator.next();
				nextLayerIndex = 0;
			}
			else
				return;
		}
	}

	public boolean hasNext()
	{
		return next != null;
	}

	public TableDataLayer nextTableDataLayer()
	{
		if (next == null)
			throw new NoSuchElementException();
		TableDataLayer result = next;
		advance();
		return result;
	}
}
