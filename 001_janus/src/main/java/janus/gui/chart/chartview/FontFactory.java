/*
 * Builds and caches the sans-serif fonts of the chart cells and the bubble from the rectangle they
 * are drawn in. Every public getter reduces the rectangle to its shorter side, derives a point
 * size from it (the number and shrunk fonts take the symbol and text sizes and scale them further)
 * and goes through the synchronized getFont. getFont hands out one shared Font per style and size
 * from a static map.
 */
package janus.gui.chart.chartview;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Fonts of the chart cells and of the bubble, sized from the area they are drawn in. The symbol
 * takes a smaller share of the area as the area grows, because big cells also show A, Z, N and
 * the state lines. Fonts are shared by size.
 */
public final class FontFactory {

	/** Text lines never get bigger than this, e.g. in the 300 px bubble */
	private static final int TEXT_SIZE_MAX = 12;

	/**
	 * Cache of Integer key (size * 4 + style) to Font, read and written only inside the
	 * synchronized getFont.
	 */
	private static final Map fonts = new HashMap();

	private FontFactory() {
	}

	/**
	 * @return the bold font of the element symbol: 40% of the side below 40 px, 30% below 100 px,
	 *         20% above
	 */
	public static Font getSymbolFont(Rectangle r) {
		// Only the shorter side counts, so a wide thin cell is sized by its height.
		int side = Math.min(r.width, r.height);
		// Example: a 50 x 80 cell has side 50, ratio 0.3, so a 15 pt symbol; a 300 px bubble gets
		// 0.2 * 300 = 60 pt.
		double ratio = side < 40 ? 0.4 : (side < 100 ? 0.3 : 0.2);
		return getFont(Font.BOLD, (int) (side * ratio));
	}

	/**
	 * @return the font of A, Z and N: half the symbol size
	 */
	public static Font getNumberFont(Rectangle r) {
		// Integer division: a 15 pt symbol gives a 7 pt number font.
		return getFont(Font.PLAIN, getSymbolFont(r).getSize() / 2);
	}

	/**
	 * @return the font of the state lines: a twelfth of the side, at most TEXT_SIZE_MAX
	 */
	public static Font getTextFont(Rectangle r) {
		// Example: side 50 gives 50 / 12 = 4 pt; side 300 gives 25, capped to 12. A side under 12
		// gives 0, which getFont raises to 1.
		return getFont(Font.PLAIN, Math.min(TEXT_SIZE_MAX, Math.min(r.width, r.height) / 12));
	}

	/**
	 * @return the font of the state lines when two states share the width: 80% of the text font
	 */
	public static Font getShrinkedTextFont(Rectangle r) {
		// A 12 pt text font gives 12 * 4 / 5 = 9 pt.
		return getFont(Font.PLAIN, getTextFont(r).getSize() * 4 / 5);
	}

	/**
	 * A size below 1 gives size 1.
	 */
	private static synchronized Font getFont(int style, int size) {
		// Style is PLAIN (0) or BOLD (1), below 4, so size * 4 + style never mixes sizes: 12 plain
		// is 48 and 12 bold is 49.
		Integer key = new Integer(Math.max(1, size) * 4 + style);
		Font font = (Font) fonts.get(key);
		if (font == null) {
			// The size is clamped to 1 here as well, so it matches the key built above.
			font = new Font("SansSerif", style, Math.max(1, size));
			fonts.put(key, font);
		}
		return font;
	}
}
