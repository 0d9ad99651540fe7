package janus.gui.viewer.table;

import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.RenderDataLayered;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.common.layers.RenderingPaneMultipleLayers;
import janus.gui.viewer.table.layers.TableDataLayer;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;
import janus.view.RenderingException;
import janus.view.table.TableProducer;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Table data.
 */ 
public class TableData extends RenderDataLayered
{
	private static final Logger logger = Logger.getLogger(TableData.class);
	
	/**
	 * Constructor.
	 * 
	 * @throws TablingException
	 */
	public TableData(AbsoluteRefs dataRefs, TablerState tablerState, TableProducer tableProducer)
		throws TablingException
	{
		// The X variables handed to the superclass come from the producer's table type, so a
		// TablingException here aborts construction.
		super(dataRefs, tablerState, tableProducer, tableProducer.getTableTypeNeeded().getXVariables());
	}
	
	/**
	 * Get debug info.
	 * 
	 */
	public String toString()
	{
		return "TableData " + this.getDataRefs();
	}

	/** @return a new unbinded layer */
	protected RenderDataLayer createLayer()
	{
		TableDataLayer result = new TableDataLayer(this);
		// Every new layer is registered as a tabler listener, so it follows later changes of the
		// owning TablerState.
		getTablerState().addTablerListener(result); 

		return result;
	}
	
	/**
	 * Return the JPanel who can be used to change property of this TableData.
	 * @return the JPanel who can be used to change property of this TableData.
	 */
	public JPanel getRenderingPane()
	{
		// If all variables are fixed, do not show rendering pane
		// since there is no controls inside
		if (getProducerVariables().length - getViewerAxesState().getAxesVariables().length <= 0)
			return null;

		// Create rendering pane
		TableCellRenderer renderer = new TablePropertyCellRenderer(true);

		TableCellEditor editor = null;
		
		return new RenderingPaneMultipleLayers(this, renderer, editor);
	}

	/**
	 * Return the layer.
	 */
	public TableDataLayer getTableDataLayer(int i)
	{
		return (TableDataLayer)getLayer(i);
	}

	/**
	 * Return the producer of TableData. 
	 */
	public TableProducer getTableProducer()
	{
		return (TableProducer)getProducer2D();
	}

	/**
	 * Return the owner TablerState.
	 */
	public TablerState getTablerState()
	{
		return (TablerState)getViewerState();
	}
	
	/**
	 * Return the Range of X values which this refs have.
	 */
	public ValueRange getXRange(TablingTablerParameters tablerParams) throws RenderingException
	{
		// Only valid layers contribute; the result is the union of their X ranges.
		ValueRange.Builder builder = new ValueRange.Builder(false);
		
		for (Iterator it = layers.iterator(); it.hasNext();)
		{
			TableDataLayer layer = (TableDataLayer)it.next();
	
			if (layer.isValid())
			{
				TablingDataParameters dataParams = (TablingDataParameters)layer.getTablingDataParameters();
		
				ValueRange r = getTableProducer().getXRange(tablerParams, dataParams);

				builder.union(r);
			}
		}
		
		return builder.getResult();
	}

	/**
	 * Return determined X values, sorted, merged from all valid layers.
	 */
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParameters) throws RenderingException
	{
		// A TreeSet both sorts the X values and merges values shared by several layers.
		// AbstractValue must therefore be Comparable, and duplicates are decided by compareTo
		// rather than equals.
		SortedSet xValuesSet = new TreeSet();
	
		for (Iterator it = layers.iterator(); it.hasNext();)
		{
			TableDataLayer layer = (TableDataLayer)it.next();
	
			if (layer.isValid())
			{
				// Get the permitted values for table
				TablingDataParameters dataParams = layer.getTablingDataParameters();
		
				// Add values to the x Values
				AbstractValue[] layerXValues = getTableProducer().getDataXValues(tablerParameters, dataParams);
		
				for (int i = 0 ; i < layerXValues.length ; i++)
				{
					xValuesSet.add(layerXValues[i]);
				}
			}
		}
	
		// If no layer is valid, the result is an empty array, not null.
		AbstractValue[] xValues = (AbstractValue[])xValuesSet.toArray(new AbstractValue[0]);
	    
		return xValues;
	}
}
