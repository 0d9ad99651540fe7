/*
 * Base class for the chart's ruler strips. It holds shared fonts, colours and a 25-pixel
 * thickness, plus the origin, grid step and cell size that subclasses read when they paint labels.
 * The setters only store values and do not trigger a repaint.
 */
package janus.gui.chart.chartview;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;

public abstract class AbstractHeader extends JComponent {


	protected static int SIZE = 25;
	protected static Font FONT =  new Font("SansSerif", Font.PLAIN, 10);
  protected static Color COLOR_BACKGROUND = new Color(192,183,143);
  protected static Color COLOR_LABELS = Color.black;

  protected int cellSize; // in pixels
	/**
	 * ColumnHeader uses this as a modulus, so a value of zero would throw ArithmeticException
	 * while painting.
	 */
	protected int gridStep; // >=1
	protected int origin; // in cells

	public AbstractHeader() {
		setBackground(COLOR_BACKGROUND);
		setOpaque(true);
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public void setGridStep(int gridStep) {
		this.gridStep = gridStep;
	}

	public void setCellSize(int cellSize) {
		this.cellSize = cellSize;
	}

  public abstract void paintComponent(Graphics g);
}
