package janus.gui.chart.chartview;

import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.MiniMaterialState;
import janus.gui.chart.colors.MiniMaterialFilter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import org.brametro.tools.ColorToolbox;
import org.brametro.tools.FontToolbox;

/** This class is able to paint a <code>MiniMaterial</code> inside a given
    <code>Rectangle</code> with a <code>Graphics2D</code>. Any filtering can be
    given to a <code>MiniMaterialPainter</code> via the
    <code>MiniMaterialFilter</code>-class. A filter implements the color-scheme
    of the chart which should be made up from this painter.

    <p>Paint results depend on the zoom-scheme of the viewer. Depending on the
    zoom-factor which is given indirectly by the width and/or height of the
    drawing rectangle, different levels of detail are painted (ranging from just
    a single color to the full set of details).

    <p>Individual extensions for this class can be added in
    <ul>
    <li> the specifics for the paint-operations and
    <li> the filtering specifics (a new class implementing
         <code>MiniMaterialFilter</code>
    </ul>

    @see <code>MiniMaterial</code>
    @see <code>MiniMaterialFilter</code> */

public class MiniMaterialPainter {

	/**
	 * Must be set before paint is called; every paint level asks it for colours without a null
	 * check.
	 */
	private MiniMaterialFilter filter;

	// Zoom-level below which only ground state color background is shown
	private static final int ZOOM_1_THRESHOLD = 10;

	// Zoom-level 1
	private static final int ZOOM_2_THRESHOLD = 25;

	// Zoom-level 2
	private static final int ZOOM_3_THRESHOLD = 40;

	// Zoom-level 3
	private static final int ZOOM_4_THRESHOLD = 100;

	public void setFilter(MiniMaterialFilter newFilter) {
		filter = newFilter;
	}

	public MiniMaterialFilter getFilter() {
		return filter;
	}

	/** This method call the level specific paint methods according to the
	 * zoom-factor which can be derived from the drawing rectangle's size.
	 * @param g Graphics object to draw with
	 * @param miniMat MiniMaterial to paint
	 * @param r Rectangle to fit in */

	public void paint(Graphics2D g, MiniMaterial miniMat, Rectangle r) {

		// Only the width picks the detail level; the height is taken to match. A rect of 100x30 is
		// still painted at level 4.
		int cellSize = r.width; // Note: r is inside a square

		// Each threshold is exclusive, so a width of exactly 10, 25, 40 or 100 moves up to the
		// next level: width 9 gives level 0, width 10 gives level 1.
		if (cellSize < ZOOM_1_THRESHOLD) {
			paintLevel_0_Content(g, miniMat, r);
		} else if (cellSize < ZOOM_2_THRESHOLD) {
			paintLevel_1_Content(g, miniMat, r);
		} else if (cellSize < ZOOM_3_THRESHOLD) {
			paintLevel_2_Content(g, miniMat, r);
		} else if (cellSize < ZOOM_4_THRESHOLD) {
			paintLevel_3_Content(g, miniMat, r);
		} else {
			paintLevel_4_Content(g, miniMat, r);
		}
	}

	/** This method performs the (lowest-) level-0-drawing. It just draws the
	 * ground state color as background. If no color is availalbe, it returns
	 * without any painting at all.
	 * @param g Graphics object to draw with
	 * @param miniMat MiniMaterial to paint
	 * @param r Rectangle to fit in */

	private void paintLevel_0_Content(Graphics2D g, MiniMaterial miniMat,
			Rectangle r) {

		// Level 0 fills the whole cell with no inset or frame, and leaves the graphics colour set
		// to the ground colour.
		Color fg = filter.getGroundColor(miniMat);

		if (fg != null) {
			g.setColor(fg);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
	}

	/** This method performs the (second-lowest-) level-1-drawing. It draws
	 * ground state background, metastable state background and frames for these
	 * background rectangles.
	 * @param g Graphics object to draw with
	 * @param miniMat MiniMaterial to paint
	 * @param r Rectangle to fit in */

	private void paintLevel_1_Content(Graphics2D g, MiniMaterial miniMat,
			Rectangle r) {

		Color colTmp = g.getColor();

		// Draw ground state rectangle background
		Color fg = filter.getGroundColor(miniMat);

		if (fg != null) {
			// Fill ground state rectangle
			g.setColor(fg);
			// The frame runs from x+1 to x+width-1, so one pixel at the left and top of each cell
			// stays unpainted as a gap between neighbouring cells.
			g.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);

			g.setColor(Color.black);
			g.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
		}

		// Draw metastable state mini-rect
		if (miniMat.getFirstMetastableState() != null) {
			// The colour is only asked for when a metastable state exists; a null colour means no
			// mini-rect.
			fg = filter.getFisrtMetastableColor(miniMat);
			if (fg != null) {
				int miniRectWidth = r.width / 3;
				int miniRectHeight = r.height / 3;
				// A third-size square in the top-right corner whose right edge meets the cell
				// frame. Width 30 gives a 10x10 rect spanning x+19 to x+29.
				Rectangle miniRect = new Rectangle(r.x + r.width - miniRectWidth
						- 1, r.y + 1, miniRectWidth, miniRectHeight);

				// Fill metastable state rectangle
				g.setColor(fg);
				g.fillRect(miniRect.x, miniRect.y, miniRect.width,
						miniRect.height);

				g.setColor(Color.black);
				g.drawRect(miniRect.x, miniRect.y, miniRect.width,
						miniRect.height);
			}
		}

		g.setColor(colTmp);
	}

	/** This method performs the (middle-level-) level-2-drawing. It draws the
	 * ground state background rect, the symbol, the metastable state
	 * background(s) and the frame.
	 * @param g Graphics object to draw with
	 * @param miniMat MiniMaterial to paint
	 * @param r Rectangle to fit in */

	private void paintLevel_2_Content(Graphics2D g, MiniMaterial miniMat,
			Rectangle r) {

		Color colTmp = g.getColor();
		Font fontTmp = g.getFont();

		// Get ground state background color
		Color gndStateBackground = filter.getGroundColor(miniMat);

		// Get metastable state background color
		Color metaStateBackground = filter.getFisrtMetastableColor(miniMat);

		if (gndStateBackground != null) {

			// Fill ground state rectangle
			g.setColor(gndStateBackground);
			g.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);

			// Draw MiniMaterial frame
			g.setColor(Color.black);
			g.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
		}

		if (miniMat.getFirstMetastableState() != null &&
				// Draw metastable state background (mini-rectangle)
				metaStateBackground != null) {
			int miniRectWidth = r.width / 3;
			int miniRectHeight = r.height / 3;
			Rectangle miniRect = new Rectangle(r.x + r.width - miniRectWidth - 1,
					r.y + 1, miniRectWidth, miniRectHeight);

			// Fill metastable state rectangle
			g.setColor(metaStateBackground);
			g.fillRect(miniRect.x, miniRect.y, miniRect.width,
					miniRect.height);

			// Draw metastable state rect frame
			g.setColor(Color.black);
			g.drawRect(miniRect.x, miniRect.y, miniRect.width,
					miniRect.height);
		}

		// The caller's antialiasing hint is restored at the end, together with font and colour.
		Object oldAntialiasingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (gndStateBackground != null) {

			// Draw symbol if contrasting color is available
			g.setColor(ColorToolbox.getContrastColor(gndStateBackground));

			String sym = miniMat.getSymbol();
			g.setFont(FontFactory.getSymbolFont(r));

			FontMetrics fm = g.getFontMetrics();
			// Centred horizontally. A symbol wider than the cell gives a negative offset and
			// starts left of the cell.
			int symX = r.x + ((r.width - fm.stringWidth(sym)) / 2);
			// Width 30 puts the baseline at y+25.
			int symY = r.y + (r.height - 5); // 5 px above lower edge
			g.drawString(sym, symX, symY);
		}

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasingHint);
		g.setFont(fontTmp);
		g.setColor(colTmp);
	}

	/** This method performs the (middle-level-) level-3-drawing. It draws the
	 * ground state background rect, first metastable state mini-rect, symbol and
	 * <code>A</code>-value.
	 * @param g Graphics object to draw with
	 * @param miniMat MiniMaterial to paint
	 * @param r Rectangle to fit in */

	private void paintLevel_3_Content(Graphics2D g, MiniMaterial miniMat,
			Rectangle r) {

		Color colTmp = g.getColor();
		Font fontTmp = g.getFont();

		// Get ground state background color
		Color gndStateBackground = filter.getGroundColor(miniMat);

		// Get metastable state background color
		Color metaStateBackground = filter.getFisrtMetastableColor(miniMat);

		if (gndStateBackground != null) {

			// Fill ground state rectangle
			g.setColor(gndStateBackground);
			g.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);

			// Draw MiniMaterial frame
			g.setColor(Color.black);
			g.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
		}

		if (miniMat.getFirstMetastableState() != null &&
				// Draw metastable state background (mini-rectangle)
				metaStateBackground != null) {
			int miniRectWidth = r.width / 3;
			int miniRectHeight = r.height / 3;
			Rectangle miniRect = new Rectangle(r.x + r.width - miniRectWidth - 1,
					r.y + 1, miniRectWidth, miniRectHeight);

			// Fill metastable state rectangle
			g.setColor(metaStateBackground);
			g.fillRect(miniRect.x, miniRect.y, miniRect.width,
					miniRect.height);

			// MR frame paint
			g.setColor(Color.black);
			g.drawRect(miniRect.x, miniRect.y, miniRect.width,
					miniRect.height);
		}

		if (gndStateBackground != null) {

			// Draw symbol and upper-left A-value text in contrasting color
			g.setColor(ColorToolbox.getContrastColor(gndStateBackground));

			// The hint is changed and restored only inside this block, because text is drawn only
			// when a ground colour exists.
			Object oldAntialiasingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			String sym = miniMat.getSymbol();
			g.setFont(FontFactory.getSymbolFont(r));
			FontMetrics fm = g.getFontMetrics();
			int symX = r.x + ((r.width - fm.stringWidth(sym)) / 2);
			// The baseline sits half an ascent below the centre, which roughly centres capitals.
			// Height 60 with ascent 20 gives y+40.
			int symY = r.y + (r.height / 2) + (fm.getAscent() / 2);
			g.drawString(sym, symX, symY);

			String aText = miniMat.getAString();

			g.setFont(FontFactory.getNumberFont(r));
			fm = g.getFontMetrics();
			int ascent = fm.getAscent();
			// The A-value sits 5 px in from the left, with its baseline one ascent down so its top
			// touches the cell's upper edge.
			int aX = r.x + 5;
			int aY = r.y + ascent;

			g.drawString(aText, aX, aY);

			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasingHint);
		}

		g.setFont(fontTmp);
		g.setColor(colTmp);
	}

	/** This method performs the (top-level-) level-4-drawing. It draws the
	 * ground state background rect, metastable state mini-rect, symbol,
	 * A, Z and N-values.
	 * @param g Graphics object to draw with
	 * @param miniMat MiniMaterial to paint
	 * @param r Rectangle to fit in */

	private void paintLevel_4_Content(Graphics2D g, MiniMaterial miniMat,
			Rectangle r) {

		Color colTmp = g.getColor();
		Font fontTmp = g.getFont();

		// Get ground state and first metastable state objects
		MiniMaterialState groundState = miniMat.getGroundState();
		MiniMaterialState metaState = miniMat.getFirstMetastableState();

		// Get ground state background color
		Color gndStateBackground = filter.getGroundColor(miniMat);

		// Get first metastable state background color
		Color metaStateBackground = filter.getFisrtMetastableColor(miniMat);

		if (gndStateBackground != null) {

			// Fill ground state rectangle
			g.setColor(gndStateBackground);
			g.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
		}

		// The frame is drawn if either state has a colour, even when the ground fill was skipped.
		if (gndStateBackground != null ||
				(metaState != null && metaStateBackground != null)) {

			// At least one state color is non-null
			g.setColor(Color.black);
			g.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
		}

		// Draw metastable state background (mini-rectangle)
		if (metaState != null) {
			int miniRectWidth = r.width / 2;
			int miniRectHeight = r.height / 2;
			// A half-size square in the lower-left quadrant; its y uses r.width because the cell
			// is square. Width 120 gives 59x59 at x+1, y+60.
			Rectangle miniRect = new Rectangle(r.x + 1, r.y + r.width -
					miniRectHeight, miniRectWidth - 1, miniRectHeight - 1);

			if (metaStateBackground != null) {
				// Fill metastable state rectangle
				g.setColor(metaStateBackground);
				g.fillRect(miniRect.x, miniRect.y, miniRect.width,
						miniRect.height);

				// Paint mini-rect frame
				g.setColor(Color.black);
				g.drawRect(miniRect.x, miniRect.y, miniRect.width,
						miniRect.height);
			}
		}

		Object oldAntialiasingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Draw symbol if contrasting color is available
		if (gndStateBackground != null ||
				(metaState != null && metaStateBackground != null)) {

			g.setColor(ColorToolbox.getContrastColor(gndStateBackground));

			String sym = miniMat.getSymbol();
			g.setFont(FontFactory.getSymbolFont(r));
			FontMetrics fm = g.getFontMetrics();
			int symW = fm.stringWidth(sym);
			int symX = r.x + ((r.width - symW) / 2);
			int symY = r.y + (r.height / 4); // Place A, Z, N, sym in upper part
			g.drawString(sym, symX, symY);

			String aText = miniMat.getAString();
			// The cap height is measured with the symbol font before switching to the number font.
			int ascent = FontToolbox.getStringHeight(g, "H", g.getFont());

			g.setFont(FontFactory.getNumberFont(r));
			fm = g.getFontMetrics();
			int aX = symX - fm.stringWidth(aText) - 2;
			// Shifts the A baseline so the top of its digits lines up with the top of the symbol's
			// capitals. Z shares the symbol baseline on the left and N on the right.
			int aY = symY - ascent + FontToolbox.getStringHeight(g, "0", g.getFont());

			g.drawString(aText, aX, aY);

			String zText = miniMat.getZString();
			int zX = symX - fm.stringWidth(zText) - 2;
			g.drawString(zText, zX, symY);

			String nText = miniMat.getNString();
			int nX = symX + symW + 4;
			g.drawString(nText, nX, symY);
		}

		// Without a metastable state, ground info fills the whole lower half. Otherwise the lower
		// half is split: metastable info on the left below its mini-rect, ground info on the
		// right, both in a smaller font.
		if (metaState == null) { // No metastable state: paint ground state information only

			// Draw (ground state) data string (if available)
			if (gndStateBackground != null) {
				g.setFont(FontFactory.getTextFont(r));
				// The colour is still the contrast colour set for the symbol, since that block ran
				// whenever a ground colour exists.
				paintStateInfo(g, groundState,
						new Rectangle(r.x, r.y + (r.height / 2), r.width,
						r.height / 2));
			}
		} else {
			g.setFont(FontFactory.getShrinkedTextFont(r));

			if (gndStateBackground != null) {
				g.setColor(ColorToolbox.getContrastColor(gndStateBackground));

				paintStateInfo(g, groundState, new Rectangle(r.x + (r.width / 2),
						r.y + (r.height / 2), r.width / 2, r.height / 2));
			}

			if (metaStateBackground != null) {
				g.setColor(ColorToolbox.getContrastColor(metaStateBackground));
				paintStateInfo(g, metaState, new Rectangle(r.x,
						r.y + (r.height / 2), r.width / 2, r.height / 2));
			}
		}

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasingHint);
		g.setFont(fontTmp);
		g.setColor(colTmp);
	}

	/** This method paints lines of the MiniMaterialState into the given
	 * rectangle. It removes lines that are too much for the cell, and tries
	 * to append the next line to the last visible line. If that does not fit
	 * into the cell, the last visible line is displayed with <code>...</code>
	 * at the end. If there is no text to display (in form of a
	 * <code>MiniMaterialState</code>, "No data" is given as text message.
	 * @param g Graphics
	 * @param miniMatState MiniMaterialState to display data of
	 * @param r Rectangle (cell) to paint the text in */

	private void paintStateInfo(Graphics g, MiniMaterialState miniMatState,
			Rectangle r) {

		// Get lines to display
		String[] lines = null;

		// If no data is at hand, display no data (!)...
		if (miniMatState == null) {
			// A null state shows a single "No data" line instead of its chart strings.
			lines = new String[] {
				"No data"};
		} else {
			lines = miniMatState.getChartStrings();
		}

		FontMetrics fm = g.getFontMetrics();
		int fontHeight = fm.getHeight();

		// The number of whole lines that fit; any remainder of the height is left empty.
		int cellCapacity = r.height / fontHeight;

		// Display data lines if they do not have to be cut
		String[] linesToDisplay = null;

		// Cut data in order to fit into cell capacity
		if (lines.length > cellCapacity) {
			linesToDisplay = new String[cellCapacity];

			// Get visible lines
			for (int i = 0; i < cellCapacity; i++) {
				linesToDisplay[i] = lines[i];
			}

			// The first hidden line is joined onto the last visible one. With capacity 2 and lines
			// a, b, c, the last line becomes "b, c"; with a fourth line it becomes "b, c...".
			String newLastDisplayedLine = lines[cellCapacity - 1] + ", " +
					lines[cellCapacity];

			if (lines.length - 1 > cellCapacity) {
				// Text that does not fit into cell is more than one line
				newLastDisplayedLine += "...";
			}

			// The joined line must be strictly narrower than the cell. If it is not, the original
			// last line is kept and marked with "..." instead.
			if (fm.stringWidth(newLastDisplayedLine) < r.width) {
				// That one more line fits
				linesToDisplay[cellCapacity - 1] = newLastDisplayedLine;
			} else {
				// ... and this does not fit
				linesToDisplay[cellCapacity - 1] += "...";
			}
		} else { // All lines can be painted into cell without truncating them
			// Here the array from getChartStrings is used directly and not modified.
			linesToDisplay = lines;
		}

		// Paint lines right inside the given rectangle
		int lineY = r.y + fm.getAscent();

		for (int l = 0; l < linesToDisplay.length; l++) {
			g.drawString(linesToDisplay[l], r.x + ((r.width -
					fm.stringWidth(linesToDisplay[l])) / 2),
					lineY);

			lineY += fontHeight;
		}
	}
}
