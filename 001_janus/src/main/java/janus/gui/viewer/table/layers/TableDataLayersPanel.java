/*
 * Shows the layers of a render data in one multiple-layers pane, with its display cells drawn by a
 * bordered TablePropertyCellRenderer.
 */
package janus.gui.viewer.table.layers;

import janus.gui.viewer.common.RenderDataLayered;
import janus.gui.viewer.common.layers.RenderingPaneMultipleLayers;
import janus.gui.viewer.table.TablePropertyCellRenderer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The layers of a table data, in the property editor of the data: one row per layer with the
 * values it fixes.
 */
public class TableDataLayersPanel extends JPanel
{
	public static final long serialVersionUID = 5350643909130537284L;

	public TableDataLayersPanel()
	{
		super(new BorderLayout());
		setName("TableDataLayersPanel");
		setOpaque(false);
		setBorder(new TitledBorder("Layers"));
	}

	/**
	 * Shows the layers of this data, in place of those shown before.
	 */
	public void setRenderDataLayered(RenderDataLayered renderDataLayered)
	{
		removeAll();
		add(new RenderingPaneMultipleLayers(renderDataLayered, new TablePropertyCellRenderer(true), null),
			BorderLayout.CENTER);
		// Changing the children of a panel already shown does not lay it out again by itself;
		// revalidate and repaint make the new pane appear.
		revalidate();
		repaint();
	}
}
