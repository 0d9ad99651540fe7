/*
 * Paints the horizontal ruler above the chart. It clears the clipped area, draws a two-tone bottom
 * border, and writes the column number at the centre of each cell that meets the grid step test.
 * Column n sits at x = (n - origin) * cellSize, using origin and cellSize from AbstractHeader.
 */
package janus.gui.chart.chartview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ColumnHeader extends AbstractHeader {
	
	public ColumnHeader() {
		super();
	}
	
	public void setPreferredWidth(int width) {
		setPreferredSize(new Dimension(width, SIZE));
	}
	
  public void paintComponent(Graphics g) {
    Font oldFont = g.getFont();
    Color oldColor = g.getColor();
    Rectangle clip = g.getClipBounds();
    if (clip == null) {
      clip = new Rectangle(getSize());
    }
    
    // Fill background and draw bottom border
    int h = getHeight();
    g.setColor(COLOR_BACKGROUND);
    // clearRect paints with the component's background colour, which AbstractHeader sets to
    // COLOR_BACKGROUND.
    g.clearRect(clip.x, clip.y, clip.width, clip.height);
    g.setColor(COLOR_BACKGROUND.darker());
    g.drawLine(clip.x, h-2, clip.x+clip.width, h-2);
    g.setColor(COLOR_BACKGROUND.darker().darker());
    g.drawLine(clip.x, h-1, clip.x+clip.width, h-1);
    
    g.setFont(FONT);
    g.setColor(COLOR_LABELS);
    FontMetrics fm = g.getFontMetrics();
    int fontAscent = fm.getAscent();
    
    // Compute visible cells boundaries (one extra cell on each side to cover partially visible cells)
    int nMin = origin +(int)Math.floor(clip.getMinX()/cellSize)-1;
    int nMax = origin +(int)Math.ceil(clip.getMaxX()/cellSize)+1;
    // The baseline is placed so that the ascent is centred vertically in the header.
    int y = (h+fontAscent)/2;
    
    // Draw numbers
    for (int n=nMin; n<=nMax; n++) {
      // Java's remainder is zero or negative for any negative n, so every negative column gets a
      // label, while positive columns are labelled only at multiples of gridStep.
      if ((n % gridStep) <= 0) {
        String str = Integer.toString(n);
        int x = (n-origin) * cellSize + cellSize/2;
        x -= (fm.stringWidth(str)/2); // center label on cell
        g.drawString(str, x, y);
      }
    }
    g.setFont(oldFont);
    g.setColor(oldColor);
  }
}
