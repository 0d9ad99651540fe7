/*
 * Draws the legend symbol of a plot property in a table cell. It hands a LegendDrawer, set to the
 * cell area inside the border, to the accept method of the property. getTableCellRendererComponent
 * sets the property and the selection look, and the table then paints this one component for each
 * cell. In bordered mode, selection is shown by a matte border in the selection colour over the
 * table background. In plain mode, the selection colour is used as the background.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.plot.plots.LegendDrawer;
import janus.view.plot.PlotProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a plot property in a table cell as its legend symbol (line, mark or ray in its colour).
 * A cell without property (a layer that is not valid) is left empty.
 */
public class PlotPropertyCellRenderer extends JPanel implements TableCellRenderer {

	private static final long serialVersionUID = 5350643909130537284L;

	private final boolean isBordered;
	/**
	 * Both borders are built on first use from the table's colours and then kept for every later
	 * cell.
	 */
	private Border selectedBorder;
	private Border unselectedBorder;
	private PlotProperty plotProperty;

	/**
	 * @param isBordered true to show the selection of the cell by a border in the selection
	 *            colour rather than by the background
	 */
	public PlotPropertyCellRenderer(boolean isBordered) {
		this.isBordered = isBordered;
		// Opaque, so that super.paintComponent fills in the background colour chosen for the
		// selection.
		setOpaque(true);
	}

	public void setPlotProperty(PlotProperty plotProperty) {
		this.plotProperty = plotProperty;
		repaint();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Anything that isn't a PlotProperty, null included, renders as an empty cell.
		setPlotProperty((value instanceof PlotProperty) ? (PlotProperty) value : null);
		if (isBordered) {
			setBackground(table.getBackground());
			if (isSelected) {
				if (selectedBorder == null) {
					// The sides of 2 pixels at the top and bottom and 5 at the left and right
					// shrink the symbol area computed in paintComponent.
					selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
				}
				setBorder(selectedBorder);
			} else {
				if (unselectedBorder == null) {
					unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
				}
				setBorder(unselectedBorder);
			}
		} else {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		}
		// Empty cells get no tooltip, since the editor cancels on them.
		setToolTipText((plotProperty == null) ? null : "Click to change the plot properties");
		return this;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (plotProperty == null) {
			return;
		}
		Insets insets = getInsets();
		// The symbol area is the component less the insets of its border.
		Rectangle symbolRect = new Rectangle(insets.left, insets.top,
				getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
		// Drawing on a copy keeps the drawer's changes to colour, stroke or transform from
		// reaching the table's graphics, and the copy is disposed afterwards.
		Graphics2D g2d = (Graphics2D) g.create();
		LegendDrawer legendDrawer = new LegendDrawer(g2d);
		legendDrawer.setSymbolRect(symbolRect);
		g2d.setColor(Color.black);
		plotProperty.accept(legendDrawer);
		g2d.dispose();
	}
}
