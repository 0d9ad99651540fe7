/*
 * Draws one PlotMark centered in a panel, and is used as a list cell renderer, a table cell
 * renderer and a stand-alone preview. The renderer methods reuse this single panel: each call
 * stores the mark and colors for that cell and returns this, and paintComponent later draws from
 * the stored state. When used as a preview, the shape and size setters rebuild the mark and
 * repaint.
 */
package janus.gui.viewer.plot.plots;

import janus.view.plot.PlotMark;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * This class is a Renderer for the PlotMark objects.
 * 
 *
 */
public class PlotMarkRenderer extends JPanel implements ListCellRenderer, TableCellRenderer {
	private static final Logger logger = Logger.getLogger(PlotMarkRenderer.class);
	private Color backgroundColor = Color.white;
	private Color foregroundColor = Color.black;
	private PlotMark drawingPlotMark;
	private Float plotMarkSize = null;
	private PlotMark.PlotMarkShape plotMarkShape = null;

	public Component getListCellRendererComponent( JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {

		// A bare shape is shown at size 5 and a full PlotMark is shown as it is. Any other value,
		// including null, leaves the cell blank.
		if ( value instanceof PlotMark.PlotMarkShape)
			drawingPlotMark = new PlotMark((PlotMark.PlotMarkShape)value, 5);
			else
				if ( value instanceof PlotMark)
					drawingPlotMark =(PlotMark)value;
				else
					drawingPlotMark = null;

		if (isSelected) {
			// The colors follow the list's selection state, so the highlighted entry matches the
			// rest of the list.
			backgroundColor = list.getSelectionBackground();
			foregroundColor = list.getSelectionForeground();
		} else {
			backgroundColor = list.getBackground();
			foregroundColor = list.getForeground();
		}
		
		// List cells ask for a 30x30 size. The table version leaves the size to the table.
		setPreferredSize( new Dimension(30, 30) );
		return this;
	}

	
	
	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {

		if ( value instanceof PlotMark.PlotMarkShape)
			drawingPlotMark = new PlotMark((PlotMark.PlotMarkShape)value, 5);
			else
				if ( value instanceof PlotMark)
					drawingPlotMark =(PlotMark)value;
				else
					drawingPlotMark = null;

		if (isSelected) {
			backgroundColor = table.getSelectionBackground();
			foregroundColor = table.getSelectionForeground();
		} else {
			backgroundColor = table.getBackground();
			foregroundColor = table.getForeground();
		}

		return this;

	}

	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		int w = getSize().width;
		int h = getSize().height;
		g.setColor(backgroundColor);
		// The whole area is filled first so that nothing drawn for the previous cell shows
		// through.
		g.fillRect(0, 0, w, h);

		if (drawingPlotMark!=null) {
			Graphics2D g2d = (Graphics2D) g;
			// The stroke is reset to a default BasicStroke so that a stroke left on the graphics
			// by earlier painting does not change the mark's outline.
			g2d.setStroke( new BasicStroke() );			
			g.setColor(foregroundColor);
			drawingPlotMark.draw(g2d, w/2f, h/2f);
		}
	}
	
	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
		repaint();
	}
	
	/**
	 * Access method for the plotMarkShape property.
	 * 
	 */
	public void setPlotMarkShape(PlotMark.PlotMarkShape plotMarkShape) {
		this.plotMarkShape = plotMarkShape;
		// The mark is rebuilt from the stored size, which starts as null, so setPlotMarkSize needs
		// to have been called before this.
		drawingPlotMark = new PlotMark(plotMarkShape, plotMarkSize.floatValue());
		repaint();
	}
	/**
	 * Access method for the plotMarkSize property.
	 * 
	 */
	public void setPlotMarkSize(Float plotMarkSize) {
		this.plotMarkSize = plotMarkSize;
		// The stored shape is reused, and it may still be null if setPlotMarkShape has not been
		// called yet.
		drawingPlotMark = new PlotMark(plotMarkShape, plotMarkSize.floatValue());
		repaint();
	}


	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		repaint();
	}

}
