/*
 * Shows the layers of a RenderDataLayered in a scrolling JTable backed by a LayersTableModel, and
 * wires the Delete key to removing a layer. The pane never edits the table rows itself: removal is
 * asked of the layered data, and the model maps a table row to its layer.
 */
package janus.gui.viewer.common.layers;

import janus.gui.viewer.common.RenderDataLayered;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Rendering pane of a layered data: one table row per layer, one column per variable that is not
 * an axis, and a last column for the render property. The Delete key removes the selected layer
 * while more than one is left.
 */
public class RenderingPaneMultipleLayers extends JPanel
{
	public static final long serialVersionUID = 5350643909130537284L;

	private static final String ACTION_REMOVE_LAYER = "remove_layer";

	private final RenderDataLayered renderDataLayered;
	private final LayersTableModel tableModel;
	private final JTable jTable;

	/**
	 * @param renderPropertyEditor editor of the render property column, null if not editable
	 */
	public RenderingPaneMultipleLayers(RenderDataLayered renderDataLayered,
		TableCellRenderer renderPropertyRenderer, TableCellEditor renderPropertyEditor)
	{
		super(new BorderLayout());
		this.renderDataLayered = renderDataLayered;
		setName("RenderingPaneMultipleLayers");
		setOpaque(false);

		tableModel = new LayersTableModel(renderDataLayered);
		jTable = new JTable();
		jTable.setName("LayersTable");
		// The model is set first: setupTable builds the columns from it.
		jTable.setModel(tableModel);
		tableModel.setupTable(jTable, renderPropertyRenderer, renderPropertyEditor);
		// Viewport is 250 pixels wide and four rows high, for example 64 pixels with the default
		// 16-pixel row height.
		jTable.setPreferredScrollableViewportSize(new Dimension(250, 4 * jTable.getRowHeight()));

		// Bound in the table's WHEN_FOCUSED input map, so Delete removes a layer only while the
		// table has the focus.
		jTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), ACTION_REMOVE_LAYER);
		jTable.getActionMap().put(ACTION_REMOVE_LAYER, new AbstractAction()
		{
			public static final long serialVersionUID = 5350643909130537284L;

			public void actionPerformed(ActionEvent e)
			{
				removeSelectedLayer();
			}
		});

		add(new JScrollPane(jTable), BorderLayout.CENTER);
	}

	/**
	 * Removes the layer of the selected row, unless it is the only layer.
	 */
	void removeSelectedLayer()
	{
		// getSelectedRow gives the first selected row, -1 when none; with several rows selected
		// only that first one is removed.
		int row = jTable.getSelectedRow();
		if (row < 0 || renderDataLayered.getLayersCount() <= 1)
			return;
		// An open editor is cancelled first, so its pending value is dropped instead of being
		// committed to a row whose layer is going away.
		if (jTable.isEditing())
			jTable.getCellEditor().cancelCellEditing();
		renderDataLayered.removeLayer(tableModel.getLayerAt(row));
	}
}
