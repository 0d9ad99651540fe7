/*
 * Draws a small legend symbol for a plot property inside a rectangle on one shared Graphics2D,
 * choosing line, mark, or line plus mark through the visitor methods. setSymbolRect must be called
 * before any visit, because every visit reads that rectangle. Each visit leaves the graphics color
 * set to the property's color.
 */
package janus.gui.viewer.plot.plots;

import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotPropertyVisitor;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.RaysPlotProperty;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * Draws pixelmaps according to a certain PlotProperty.
 * 
 */
public class LegendDrawer implements PlotPropertyVisitor {
	
	private Graphics2D g2d;

	/** Reference to the rectangle where the legend symbol should be drawn in the graphics */
	private Rectangle symbolRect;

	public LegendDrawer(Graphics2D g2d) {
		this.g2d = g2d;
	}

	public void setSymbolRect(Rectangle symbolRect) {
		this.symbolRect = symbolRect;
	}

	public void visitContinuousPlotProperty(ContinuousPlotProperty pp) {
		g2d.setColor(pp.getColor());
		// The line spans the full width of the rectangle at its vertical center. For example, a
		// rectangle at x=10, y=0 with width 20 and height 8 gives a line from x=10 to x=30 at y=4.
		int x1 = (int)symbolRect.getMinX();
		int x2 = (int)symbolRect.getMaxX();
		int y = (int)symbolRect.getCenterY();
		// The previous stroke is saved and put back so that the property's stroke does not carry
		// over to later drawing on the same graphics.
		Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(pp.getStroke());
        g2d.drawLine(x1, y, x2, y);
        g2d.setStroke(oldStroke);
	}

	public void visitPonctualPlotProperty(PonctualPlotProperty pp) {
		g2d.setColor(pp.getColor());
		float x = (float) symbolRect.getCenterX();
		float y = (float) symbolRect.getCenterY();
		// draw PlotMark
		float size = (float) Math.max(1.0, Math.min(symbolRect.getWidth() / 2, symbolRect.getHeight() / 2));
		pp.getPlotMark().draw(g2d, x, y, size);
	}

	public void visitRaysPlotProperty(RaysPlotProperty pp) {
		g2d.setColor(pp.getColor());
		// draw continuous line
		float x1 = (float) symbolRect.getMinX();
		float x2 = (float) symbolRect.getMaxX();
		float y = (float) symbolRect.getCenterY();
		g2d.setStroke(pp.getStroke());
		g2d.draw(new Line2D.Double(x1, y, x2, y));
		// draw middle PlotMark
		float x = (float) symbolRect.getCenterX();
		// Here the mark is a third of the smaller side, again at least 1. A 30x12 rectangle gives
		// min(10,4)=4.
		float size = (float) Math.max(1.0, Math.min(symbolRect.getWidth() / 3, symbolRect.getHeight() / 3));
		pp.getPlotMark().draw(g2d, x, y, size);
	}
}
