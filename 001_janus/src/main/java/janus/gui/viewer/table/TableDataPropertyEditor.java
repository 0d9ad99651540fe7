/*
 * Swing panel that edits how a TableData's legend is named and hosts a layers panel for the same
 * data. The constructor lays out the components, then setTableData loads the stored manual legend
 * text and mode from the strings manager and passes the TableData to the layers panel. The Manual
 * and Auto radio buttons report through EventHandler to setNameMode, which selects one button,
 * clears the other and enables the text field only in manual mode. Edits stay in the widgets until
 * updateTableData writes them back to the strings manager.
 */
package janus.gui.viewer.table;

import janus.JanisErrorHandler;
import janus.commandline.CommandLineMode;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.viewer.table.layers.TableDataLayersPanel;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.brametro.tools.JComponentTestBench;

/**
 * Pane which allow to change property of a TableData.
 */
public class TableDataPropertyEditor extends JPanel
{
	private static final Logger logger = Logger.getLogger(TableDataPropertyEditor.class);
	
	private JPanel jPanelName;
	private JRadioButton jRadioButtonNameAuto;
	private JRadioButton jRadioButtonNameManual;
	private JTextField jTextFieldName;
	
	private TableDataLayersPanel layersPanel;
	
	private TableData tableData; // the edited TableData
	
	private TabbedComponentStringsManager stringsManager;
	/**
	 * Cleared while setNameMode changes button selections, so the item events those changes fire
	 * are dropped instead of re-entering setNameMode.
	 */
	private boolean swingEventsEnabled = true;
	/**
	 * Mode codes accepted by setNameMode; any other value only logs an error and leaves the
	 * widgets as they were.
	 */
	private static final int NAME_MANUAL = 1;
	private static final int NAME_AUTO = 2;

	//
	// Event hanling
	//
	private EventHandler eventHandler = new EventHandler();

	/**
	 * Compares the event source with the lazily created buttons; since those getters return the
	 * same instance after the first call, identity comparison finds the right handler.
	 */
	private class EventHandler implements ItemListener
	{
		/* Invoked when an item has been selected or deselected by the user.
			* The code written for this method performs the operations
			* that need to occur when an item is selected (or deselected).
			*/
		public void itemStateChanged(ItemEvent e)
		{
			if (e.getSource() == getJRadioButtonNameManual())
				onJRadioButtonNameManual(e);
			if (e.getSource() == getJRadioButtonNameAuto())
				onJRadioButtonNameAuto(e);
		}
	}
	
	/**
	 * Constructor.
	 */
	public TableDataPropertyEditor(TableData tableData, TabbedComponentStringsManager stringsManager)
	{
	   	this.stringsManager = stringsManager;
	   	
		// initialize builds and adds the child components, and setTableData then fills them with
		// the values of the given data.
		initialize();
		setTableData(tableData);
	}

	/**
	 * Assign an TableData to be edited.
	 */
	private void setTableData(TableData newTableData)
	{
		this.tableData = newTableData;
		
		// With null data the widgets keep their defaults, and updateTableData, which reads
		// tableData without a check, must not be called.
		if (this.tableData == null)
			return;

		// Set property to inner components
		AbsoluteRefs refs = newTableData.getDataRefs();
		
		// The stored manual text is loaded even in auto mode, so switching to Manual shows the
		// previous manual text in the now enabled field.
		getJTextFieldName().setText(stringsManager.getManualLegendForData(refs));

		// The mode comes from isManualLegend, not from whether the loaded text is empty.
		if (stringsManager.isManualLegend(refs))
			setNameMode(TableDataPropertyEditor.NAME_MANUAL);
		else
			setNameMode(TableDataPropertyEditor.NAME_AUTO);
			
		getLayersPanel().setRenderDataLayered(tableData);
	}
    
	/**
	 * Store the name settings of the edited TableData in the strings manager.
	 */
	public void updateTableData()
	{
		AbsoluteRefs refs = tableData.getDataRefs();
		
		// Only manual mode stores the field's text, including an empty one; auto mode passes null
		// for this data's refs.
		if (getJRadioButtonNameManual().isSelected())
		{
			stringsManager.setManualLegendForData(refs, getJTextFieldName().getText());
		}
		else
		{
			stringsManager.setManualLegendForData(refs, null);
		}
	}

	/**
	 * Standalone harness: a dummy producer answers null to everything except the table type, which
	 * has the two x variables E and MU, and the panel is shown on a JComponentTestBench; any
	 * Throwable is printed to standard output.
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

	        CommandLineMode.setupSettings();

		    TableProducer dummyTableProducer = new TableProducer()
		    {
				public TableType getTableTypeNeeded()
				{
					Variable[] xVariables = new Variable[] { Variable.E, Variable.MU };

					TableType tableType = new TableType(xVariables, false);
					
					return tableType;
				}

				public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
				{
					return null;
				}

				public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
				{
					return null;
				}

				public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v)
				{
					return null;
				}

				public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v)
				{
					return null;
				}

				public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams)
					throws RenderingException
				{
					return null;
				}
		    };			
					
			TablerState dummyTablerState = new TablerState(dummyTableProducer.getTableTypeNeeded()); 

			TableData tableData = new TableData(new AbsoluteRefs(), dummyTablerState, dummyTableProducer);

			TablerStringsManager stringsManager = new TablerStringsManager();

			TableDataPropertyEditor editor = new TableDataPropertyEditor(tableData, stringsManager);
			
			JComponentTestBench bench = new JComponentTestBench(editor);

			bench.go();
		}
		catch(Throwable exception)
		{
			exception.printStackTrace(System.out);
		}
	}
	
	/**
	 * Initializes the components.
	 */
	private void initialize()
	{
		try
		{
			setName("TableDataPropertyEditor");
			setOpaque(false);
			setBorder(new EmptyBorder(4, 4, 4, 4));
			setLayout(new GridBagLayout());
			
			GridBagConstraints gbc;
			
			// Add name pane
			gbc = new GridBagConstraints();
			// Name panel sits on row 0 and stretches only horizontally, while the layers panel on
			// row 1 takes all extra width and height (weightx and weighty 1).
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			gbc.weighty = 0;
			add(getJPanelName(), gbc);			

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(4, 3, 4, 3);
			gbc.weightx = 1;
			gbc.weighty = 1;
			add(getLayersPanel(), gbc);
		}
		catch(Throwable ivjExc)
		{
			// Failures go to the central error handler, so the panel may end up only partly built
			// rather than failing the constructor.
			handleException(ivjExc);
		}
	}

	/** Centralized error handling */
	private void handleException(Throwable exception)
	{
		JanisErrorHandler.catchError(exception);
	}

	/** Lazily create the JPanelName JPanel */
	private JPanel getJPanelName()
	{
		if (jPanelName == null)
		{
			try
			{
				jPanelName = new JPanel();
				jPanelName.setName("JPanelName");
				jPanelName.setOpaque(false);
				jPanelName.setBorder(new TitledBorder("Name"));
				jPanelName.setLayout(new GridBagLayout());

				GridBagConstraints gbc;

				// Manual button and text field share row 0, with the field taking the extra width;
				// Auto sits alone on row 1 under Manual.
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 0;
				gbc.anchor = GridBagConstraints.WEST;
				jPanelName.add(getJRadioButtonNameManual(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 1;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1;
				gbc.insets = new Insets(0, 0, 0, 10);
				jPanelName.add(getJTextFieldName(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 0;
				gbc.anchor = GridBagConstraints.WEST;
				jPanelName.add(getJRadioButtonNameAuto(), gbc);
			}
			catch(Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return jPanelName;
	}

	/** Lazily create the JRadioButtonNameAuto JRadioButton */
	private JRadioButton getJRadioButtonNameAuto()
	{
		if (jRadioButtonNameAuto == null)
		{
			try
			{
				// The buttons are in no ButtonGroup, so only setNameMode keeps them exclusive.
				jRadioButtonNameAuto = new javax.swing.JRadioButton();
				jRadioButtonNameAuto.setName("JRadioButtonNameAuto");
				jRadioButtonNameAuto.setText("Auto");
				jRadioButtonNameAuto.setOpaque(false);
	
				jRadioButtonNameAuto.addItemListener(eventHandler);
			}
			catch(Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return jRadioButtonNameAuto;
	}

	/** Lazily create the JRadioButtonNameManual JRadioButton */
	private JRadioButton getJRadioButtonNameManual()
	{
		if (jRadioButtonNameManual == null)
		{
			try
			{
				jRadioButtonNameManual = new javax.swing.JRadioButton();
				jRadioButtonNameManual.setName("JRadioButtonNameManual");
				jRadioButtonNameManual.setText("Manual : ");
				jRadioButtonNameManual.setOpaque(false);
	
				jRadioButtonNameManual.addItemListener(eventHandler);
			}
			catch(Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return jRadioButtonNameManual;
	}

	/** Lazily create the JTextFieldName JTextField */
	private JTextField getJTextFieldName()
	{
		if (jTextFieldName == null)
		{
			try
			{
				jTextFieldName = new javax.swing.JTextField();
				jTextFieldName.setName("JTextFieldName");
			}
			catch(Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return jTextFieldName;
	}

	/** Lazily create the LayersPanel */
	private TableDataLayersPanel getLayersPanel()
	{
		if (layersPanel == null)
		{
			// Unlike the other getters, creation here has no try/catch, so a failure propagates to
			// the caller.
			layersPanel = new TableDataLayersPanel();
		}
		
		return layersPanel;
	}

	/** Switch to manual name mode when the manual radio button gets selected */
	private void onJRadioButtonNameManual(ItemEvent itemEvent)
	{
		try
		{
			// Skips events fired by setNameMode's own setSelected calls.
			if (!swingEventsEnabled)
				return;

			// Only process events where item has been selected (ignore others)
			if (itemEvent.getStateChange() != ItemEvent.SELECTED)
				return;

			setNameMode(NAME_MANUAL);
		}
		catch(Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}

	/** Switch to automatic name mode when the auto radio button gets selected */
	private void onJRadioButtonNameAuto(ItemEvent itemEvent)
	{
		try
		{
			if (!swingEventsEnabled)
				return;

			// Only process events where item has been selected (ignore others)
			if (itemEvent.getStateChange() != ItemEvent.SELECTED)
				return;

			// Example: with Manual selected, the user clicks Auto; Auto fires SELECTED, so this
			// calls setNameMode(NAME_AUTO). That deselects Manual, whose DESELECTED event arrives
			// while swingEventsEnabled is false and is dropped.
			setNameMode(NAME_AUTO);
		}
		catch(Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}

	private void setNameMode(int newMode)
	{
		// setSelected fires item events synchronously, so the flag must be off before the first
		// setSelected call and back on only after the last.
		swingEventsEnabled = false;

		switch (newMode)
		{
			case NAME_MANUAL:
				getJRadioButtonNameManual().setSelected(true);
				getJRadioButtonNameAuto().setSelected(false);
				getJTextFieldName().setEnabled(true);
				break;
			case NAME_AUTO:
				getJRadioButtonNameManual().setSelected(false);
				getJRadioButtonNameAuto().setSelected(true);
				getJTextFieldName().setEnabled(false);
				break;
			default:
				logger.error("setNameMode : unknown mode !");
		}
		
		swingEventsEnabled = true;
	}
} // end TableDataPropertyEditor
