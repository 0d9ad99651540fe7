package janus.gui.chart.colors;

import janus.JanisErrorHandler;
import janus.gui.chart.tools.ColorTableCellEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.brametro.bugreport.Trace;

/**
 * Handles a ColorModeMiniMaterialFilter in the mini material panel.
 * 
 */
public class MiniMaterialFilterPane extends JPanel
{
	private JComboBox jComboColorMode;

	private JScrollPane jScrollTable;

	private JTable colorFilterTable;

	private JComboBox jComboParity;

	private MiniMaterialFilterModel fieldFilterModel = null;

	private EventHandler ivjEventHandler = new EventHandler();

	public MiniMaterialFilterPane()
	{
		super();
		initialize();
	}

	/**
	 * Returns the FilterModel property (MiniMaterialFilterModel) value.
	 * 
	 * @return MiniMaterialFilterModel
	 */
	public MiniMaterialFilterModel getFilterModel()
	{
		return fieldFilterModel;
	}

	/**
	 * Set the FilterModel property (MiniMaterialFilterModel) value.
	 * 
	 * @param filterModel the new value of this property
	 * @see #getFilterModel
	 */
	public void setFilterModel(final MiniMaterialFilterModel filterModel)
	{
		MiniMaterialFilterModel oldValue = fieldFilterModel;
		// The field is assigned before the combos change, because their action events call
		// handlers that read fieldFilterModel.
		fieldFilterModel = filterModel;
		// setSelectedIndex(0) fires an action event. onJComboColorMode then installs the table
		// model and column widths. With no names the table falls back to EMPTY. Setting the parity
		// item fires onJComboParityMask, which finds the mask unchanged and does nothing.
		if (filterModel != null)
		{
			// Fill the colorMode comboBox
			getJComboColorMode().setModel(new DefaultComboBoxModel<>(filterModel.getColorModesNames()));
			// should force a setColorMode thanks model link
			if (getJComboColorMode().getItemCount() >= 1)
				getJComboColorMode().setSelectedIndex(0);
			else
				getColorFilterTable().setModel(ColorModeTableModel.EMPTY);

			// Select the Parity entry
			getJComboParity().setSelectedItem(filterModel.getParityMask());
		}
		else
		{
			// Clear
			getJComboColorMode().setModel(new DefaultComboBoxModel<String>());
			// Remove model for the table
			getColorFilterTable().setModel(ColorModeTableModel.EMPTY);
			// Clear the parity
			getJComboParity().setSelectedItem(null);
		}
		// Fired only after the combos and table reflect the new model.
		firePropertyChange("filterModel", oldValue, filterModel);
	}

	/**
	 * initialize the connections
	 */
	private void initialize()
	{
		// Any failure while building the panel goes to the application error handler instead of
		// propagating out of the constructor.
		try
		{
			setName("MiniMaterialFilterPane");
			setLayout(new BorderLayout(0, 5));
			setSize(234, 205);
			add(getJComboColorMode(), BorderLayout.NORTH);
			add(getJScrollTable(), BorderLayout.CENTER);
			add(getJComboParity(), BorderLayout.SOUTH);
		}
		catch (final Throwable t)
		{
			handleException(t);
		}
	}

	/**
	 * Exception handler called by all GUI objects.
	 */
	private void handleException(final Throwable t)
	{
		JanisErrorHandler.catchError(t);
	}

	//---------------- JComboBox for Color Selection ----------------------------------------------

	/**
	 * Returns the JComboColorMode property (javax.swing.JComboBox) value.
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboColorMode()
	{
		if (jComboColorMode == null)
		{
			try
			{
				jComboColorMode = new JComboBox<String>();
				jComboColorMode.setName("jComboColorMode");
				jComboColorMode.setRequestFocusEnabled(false);
				jComboColorMode.addActionListener(ivjEventHandler);
			}
			catch (final Throwable t)
			{
				handleException(t);
			}
		}
		return jComboColorMode;
	}

	//-------------- Content Table ---------------------------------------

	/**
	 * Returns the JScrollTable property (javax.swing.JScrollPane) value.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollTable()
	{
		if (jScrollTable == null)
		{
			try
			{
				jScrollTable = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				jScrollTable.setName("jScrollTable");
				jScrollTable.setPreferredSize(new Dimension(200, 200));
				// jScrollTable is already assigned, so this call returns at once instead of
				// recursing.
				getJScrollTable().setViewportView(getColorFilterTable());
			}
			catch (final Throwable t)
			{
				handleException(t);
			}
		}
		return jScrollTable;
	}

	/**
	 * Returns the ColorFilterTable property (javax.swing.JTable) value.
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getColorFilterTable()
	{
		if (colorFilterTable == null)
		{
			try
			{
				// Starts on EMPTY, whose three columns let the widths below apply before any real
				// model is set.
				colorFilterTable = new JTable(ColorModeTableModel.EMPTY);
				colorFilterTable.setName("ColorFilterTable");
				colorFilterTable.setTableHeader(null);
				colorFilterTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				colorFilterTable.setIntercellSpacing(new Dimension(2, 2));
				colorFilterTable.setRowSelectionAllowed(false);
				colorFilterTable.setRequestFocusEnabled(false);
				// colorFilterTable is already assigned, so updateTableColumnsWidths reuses it
				// rather than building a second table.
				updateTableColumnsWidths();
				// Cell renderers
				colorFilterTable.setDefaultRenderer(colorClass == null ? (colorClass = loadClass("java.awt.Color")) : colorClass, new ColorRenderer());
				// Renderers and editors are keyed by getColumnClass. The Boolean column keeps
				// JTable's built-in check box renderer and editor.
				colorFilterTable.setDefaultRenderer(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, new TextRenderer());
				// Cell editors
				colorFilterTable.setDefaultEditor(colorClass == null ? (colorClass = loadClass("java.awt.Color")) : colorClass, new ColorTableCellEditor());
			}
			catch (final Throwable t)
			{
				handleException(t);
			}
		}
		return colorFilterTable;
	}

	//-------------- JComboBox for Parity Mask Selection ----------------------------------------------

	/**
	 * Returns the JComboParity property (javax.swing.JComboBox) value.
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboParity()
	{
		if (jComboParity == null)
		{
			try
			{
				// The combo holds the shared ParityMask constants, so
				// setSelectedItem(getParityMask()) finds an equal entry.
				jComboParity = new JComboBox(new DefaultComboBoxModel(ParityMask.values()));
				jComboParity.setName("jComboParity");
				jComboParity.setRequestFocusEnabled(false);
				jComboParity.addActionListener(ivjEventHandler);
			}
			catch (final Throwable t)
			{
				handleException(t);
			}
		}
		return jComboParity;
	}

	//----------------- Listeners Code ------------------------------------------

	/** Dispatches combo box actions to their handlers */
	private class EventHandler implements ActionListener
	{
		/**
		 * Called whenever a combo box selection changes.
		 */
		public void actionPerformed(final ActionEvent e)
		{
			// One handler serves both combos and dispatches on the event source.
			if (e.getSource() == getJComboColorMode())
				onJComboColorMode();
			else if (e.getSource() == getJComboParity())
				onJComboParityMask();
		}
	}

	/** Applies the selected color mode to the filter model and the table */
	private void onJComboColorMode()
	{
		String colorModeName = (String) getJComboColorMode().getSelectedItem();
		// The selection is null while the combo model is empty.
		if (colorModeName == null)
			return;
		Trace.user.info("MiniMaterialFilterPane : new color model : " + colorModeName);
		// setModel rebuilds the table columns, so the widths must be applied again afterwards.
		if (fieldFilterModel != null)
		{
			// Update the table model
			fieldFilterModel.setColorModeName(colorModeName);
			// Set new table model
			getColorFilterTable().setModel(fieldFilterModel.getColorModeTableModel());
			// Update columns widths
			updateTableColumnsWidths();
		}
	}

	/** Applies the selected parity mask to the filter model */
	private void onJComboParityMask()
	{
		ParityMask parityMask = (ParityMask) getJComboParity().getSelectedItem();
		if (parityMask == null)
			return;
		Trace.user.info("MiniMaterialFilterPane : new parity model : " + parityMask);
		if (fieldFilterModel != null)
			fieldFilterModel.setParityMask(parityMask);
	}

	private void updateTableColumnsWidths()
	{
		TableColumnModel tcm = getColorFilterTable().getColumnModel();
		// Color and flag columns get fixed widths, so only the description column absorbs
		// resizing.
		if (tcm.getColumnCount() >= 2)
		{
			// Col 0 : width of 30 pixels
			TableColumn tc0 = tcm.getColumn(0);
			tc0.setMinWidth(30);
			tc0.setMaxWidth(30);
			tc0.setPreferredWidth(30);
			// Col 1 : width of 20 pixels
			TableColumn tc1 = tcm.getColumn(1);
			tc1.setMinWidth(20);
			tc1.setMaxWidth(20);
			tc1.setPreferredWidth(20);
			// Col 2 : make it bigger
			TableColumn tc2 = tcm.getColumn(2);
			tc2.setPreferredWidth(200);

		}
	}

	//------------------------------------------------------------------------

	/**
	 * Encapsulate a JLabel (text) to render a 'Color' table cell.
	 */
	private static class ColorRenderer extends JLabel implements TableCellRenderer
	{
		public ColorRenderer()
		{
			this.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(1, 1, 1, 1, Color.white), BorderFactory
							.createLineBorder(Color.black)));
			this.setOpaque(true);
		}

		public Component getTableCellRendererComponent(final JTable table, final Object value,
				final boolean isSelected, final boolean hasFocus, final int row, final int column)
		{
			setBackground((Color) value);
			return this;
		}
	}

	/** Encapsulate a JLabel (text) to render a table cell */
	private static class TextRenderer extends JLabel implements TableCellRenderer
	{
		public TextRenderer()
		{
			// The description text is drawn in a monospaced font.
			this.setFont(new Font("Monospaced", Font.PLAIN, 12));
			this.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 5));
		}

		public Component getTableCellRendererComponent(final JTable table, final Object value,
				final boolean isSelected, final boolean hasFocus, final int row, final int column)
		{
			setText((String) value);
			return this;
		}
	}

	//------------------------------------------------------------------------

	// Shortcut to prevent multiple Class.forName calls
	static Class colorClass;
	static Class stringClass;

	/**
	 * This class has its own cached Class fields, separate from the ones in ColorModeTableModel.
	 */
	static Class loadClass(final String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (final ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	//------------------------------------------------------------------------
}
