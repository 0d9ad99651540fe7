package janus.gui.chart.chartview;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/** This class paints the background of the scroll pane corner.
 * Derived from <code>AbstractHeader</code> it paints a lablel
 * for each axis. At the x-axis, this label is placed top-right and it is
 * placed bottom-left for the y-axis. */

public class ScrollPaneCorner extends AbstractHeader {
  private static final int MARGIN = 2;
  private String xLabel;
  private String yLabel;

  public ScrollPaneCorner(String xLabel, String yLabel) {
    this.xLabel = xLabel;
    this.yLabel = yLabel;
  }

  public ScrollPaneCorner() {
    // The default axis labels are "X" and "Y".
    this("X", "Y");
  }

  public void setXLabel(String label) {
    this.xLabel = label;
  }

  public void setYLabel(String label) {
    this.yLabel = label;
  }

  public void paintComponent(Graphics g) {
    Font oldFont = g.getFont();
    Color oldColor = g.getColor();

    int w = getWidth();
    int h = getHeight();

    // Paint panel background
    g.setColor(COLOR_BACKGROUND);
    g.clearRect(0, 0, w, h);
    // Paint bottom-right corner edge
    g.setColor(COLOR_BACKGROUND.darker());
    // A 2x2 darker block with one darkest pixel at the very corner, matching the two-pixel header
    // edges.
    g.fillRect(w - 2, h - 2, 2, 2);
    g.setColor(COLOR_BACKGROUND.darker().darker());
    g.drawLine(w - 1, h - 1, w - 1, h - 1);

    // Paint labels
    g.setFont(FONT);
    g.setColor(COLOR_LABELS);
    FontMetrics fm = g.getFontMetrics();
    int fontAscent = fm.getAscent();

    // The baseline works out to the ascent, so the label's top touches y 0. It is right-aligned
    // MARGIN pixels from the right edge.
    g.drawString(xLabel, w - MARGIN - fm.stringWidth(xLabel),
        MARGIN + fontAscent - MARGIN);

    // Bottom-left, twice MARGIN in from the left, with its baseline MARGIN above the bottom.
    g.drawString(yLabel, MARGIN * 2, h - MARGIN);

    g.setFont(oldFont);
    g.setColor(oldColor);
  }
}
