package janus.gui.chart.chartview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/** This class implements the row-header (i.e. the row indices)
 * for the <code>MiniMaterialChartView</code>. */

public class RowHeader extends AbstractHeader {

	public void setPreferredHeight(int height) {
		setPreferredSize(new Dimension(SIZE, height));
	}

	/** This method actually paints the row labels.
	 * @param g The Graphics context to draw with */

	public void paintComponent(Graphics g) {

		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		Rectangle clip = g.getClipBounds();

		if (clip == null) {
			clip = new Rectangle(getSize());
		}

		int w = getWidth();

		// Paint panel background
		g.setColor(COLOR_BACKGROUND);
		g.clearRect(clip.x, clip.y, clip.width, clip.height);

		// Paint right side edge
		g.setColor(COLOR_BACKGROUND.darker());
		// A two-pixel edge, with the darker line outermost.
		g.drawLine(w - 2, clip.y, w - 2, clip.y + clip.height);
		g.setColor(COLOR_BACKGROUND.darker().darker());
		g.drawLine(w - 1, clip.y, w - 1, clip.y + clip.height);

		// Paint row labels
		g.setFont(FONT);
		g.setColor(COLOR_LABELS);

		FontMetrics fm = g.getFontMetrics();
		int fontAscent = fm.getAscent();

		// Row z sits at y = (origin - z) * cellSize, so higher z lies further up. One extra row is
		// added on each side so labels of partly visible rows are still drawn.
		int zMin = origin - (int) Math.ceil(clip.getMaxY() / cellSize) - 1;
		int zMax = origin - (int) Math.floor(clip.getMinY() / cellSize) + 1;

		// Negative row indices are never labelled.
		zMin = Math.max(0, zMin);

		for (int z = zMin; z <= zMax; z++) {

			// Only multiples of gridStep get a label; for the non-negative z here this equals a
			// zero remainder.
			if ((z % gridStep) <= 0) {
				String str = Integer.toString(z);
				// Centred in its row: cellSize 20, origin 100 and z 98 give 50 before the
				// half-ascent shift.
				int y = (origin - z) * cellSize + (cellSize / 2);
				y += fontAscent / 2;
				int x = getWidth() / 2 - fm.stringWidth(str) / 2;
				g.drawString(str, x, y);
			}
		}

		g.setFont(oldFont);
		g.setColor(oldColor);
	}
}
