/*
 * Provides drawing helpers for painter subclasses: laying out lines of text pinned at one of nine
 * anchor points, measuring and drawing text boxes, and filling and bordering boxes placed by a
 * BoxArea. layoutPinnedText does the core work. getPinnedTextDimension, drawPinnedText,
 * getTextBoxDimension and drawTextBox all call it and differ only in how they use the bounds or
 * baselines it returns. Box drawing reads the fill, stroke and colours from the BoxSettings of the
 * area, and it does nothing when the outer rectangle misses the clip. Several methods change the
 * colour, font or transform of the graphics, and only the stroke and the transform are restored
 * afterwards.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.common.settings.BoxSettings;
import janus.gui.viewer.common.settings.MarginsSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.brametro.tools.fillchooser.Fill;

/**
 * Drawing helpers shared by the painters of the viewers: boxes drawn after their
 * {@link BoxSettings}, text boxes, texts pinned at a point and messages.
 */
public abstract class AbstractGraphicsPainter {

	/**
	 * Clip of the graphics being drawn, in device space, set by the painters at the start of a
	 * drawing before any transform; null means no clip.
	 */
	protected Rectangle clipBounds;

	/** Pin position: the centre of a text block. */
	public static final int PIN_CENTER = 0;
	/** Pin position: the middle of the top side. */
	public static final int PIN_NORTH = 1;
	/** Pin position: the middle of the right side. */
	public static final int PIN_EAST = 2;
	/** Pin position: the middle of the bottom side. */
	public static final int PIN_SOUTH = 3;
	/** Pin position: the middle of the left side. */
	public static final int PIN_WEST = 4;
	/** Pin position: the top right corner. */
	public static final int PIN_NORTH_EAST = 5;
	/** Pin position: the bottom right corner. */
	public static final int PIN_SOUTH_EAST = 6;
	/** Pin position: the bottom left corner. */
	public static final int PIN_SOUTH_WEST = 7;
	/** Pin position: the top left corner. */
	public static final int PIN_NORTH_WEST = 8;

	/**
	 * Lays out a block of lines of text so that one of its points (a PIN_ position) is at (x, y).
	 * Lines are aligned on the side of the block that is pinned: left for the west positions,
	 * right for the east ones, centred otherwise.
	 *
	 * @param bounds set to the rectangle of the block
	 * @return the point where the baseline of each line begins
	 */
	protected Point2D[] layoutPinnedText(Graphics2D g, String[] lines, double x, double y, int pinPosition,
			Font font, Rectangle2D bounds) {
		// The fractions give the place of the pin in the block: 0 is the left or top edge, 1 is
		// the right or bottom edge, and 0.5 is the middle.
		double hFraction;
		double vFraction;
		switch (pinPosition) {
		case PIN_CENTER:
			hFraction = 0.5;
			vFraction = 0.5;
			break;
		case PIN_NORTH:
			hFraction = 0.5;
			vFraction = 0;
			break;
		case PIN_EAST:
			hFraction = 1;
			vFraction = 0.5;
			break;
		case PIN_SOUTH:
			hFraction = 0.5;
			vFraction = 1;
			break;
		case PIN_WEST:
			hFraction = 0;
			vFraction = 0.5;
			break;
		case PIN_NORTH_EAST:
			hFraction = 1;
			vFraction = 0;
			break;
		case PIN_SOUTH_EAST:
			hFraction = 1;
			vFraction = 1;
			break;
		case PIN_SOUTH_WEST:
			hFraction = 0;
			vFraction = 1;
			break;
		case PIN_NORTH_WEST:
			hFraction = 0;
			vFraction = 0;
			break;
		default:
			// Any other value is rejected, so callers must pass one of the PIN_ constants.
			throw new IllegalArgumentException("Unexpected pin position : " + pinPosition);
		}
		FontRenderContext frc = g.getFontRenderContext();
		// The metrics of a sample with both an ascender and a descender give one height for every
		// line, whatever characters the lines hold.
		LineMetrics lm = font.getLineMetrics("Xg", frc);
		// Leading is included, so the block height also counts the spacing below the last line.
		double lineHeight = lm.getAscent() + lm.getDescent() + lm.getLeading();
		double[] widths = new double[lines.length];
		double width = 0;
		// The block is as wide as its widest line. On an empty array the width stays 0 and the
		// height is 0 too.
		for (int i = 0; i < lines.length; i++) {
			widths[i] = font.getStringBounds(lines[i], frc).getWidth();
			width = Math.max(width, widths[i]);
		}
		double height = lines.length * lineHeight;
		// Example: with PIN_SOUTH_EAST (fractions 1 and 1), x = 100 and a block 40 wide and 30
		// high, left = 60 and top = y - 30, so the bottom right corner lands on (x, y).
		double left = x - hFraction * width;
		double top = y - vFraction * height;
		// bounds is an out parameter owned by the caller. It is overwritten, not united with its
		// former value.
		bounds.setRect(left, top, width, height);
		Point2D[] result = new Point2D[lines.length];
		for (int i = 0; i < lines.length; i++) {
			result[i] = new Point2D.Double(left + hFraction * (width - widths[i]), top + i * lineHeight + lm.getAscent());
		}
		return result;
	}

	/**
	 * Size of a one-line text in the current font of g.
	 */
	protected Dimension getPinnedTextDimension(Graphics2D g, String text) {
		Rectangle2D bounds = new Rectangle2D.Double();
		// The pin and the position don't change the size, so a centre pin at the origin is used
		// only to fill bounds.
		layoutPinnedText(g, new String[] { text }, 0, 0, PIN_CENTER, g.getFont(), bounds);
		// Rounded up so the integer size covers the whole fractional text bounds.
		return new Dimension((int) Math.ceil(bounds.getWidth()), (int) Math.ceil(bounds.getHeight()));
	}

	/**
	 * Draws a one-line text in the current font and colour of g, its pin position at (x, y).
	 */
	protected void drawPinnedText(Graphics2D g, String text, double x, double y, int pinPosition) {
		// A throwaway rectangle takes the bounds, which aren't needed here.
		Point2D[] baselines = layoutPinnedText(g, new String[] { text }, x, y, pinPosition, g.getFont(),
				new Rectangle2D.Double());
		g.drawString(text, (float) baselines[0].getX(), (float) baselines[0].getY());
	}

	/**
	 * True when the text of the box is drawn vertically (up or down).
	 */
	protected boolean isVertical(TextBoxSettings settings) {
		// Any orientation other than horizontal, that is up or down, counts as vertical.
		return settings.getOrientation() != TextBoxSettings.ORIENTATION_HORIZONTAL;
	}

	/**
	 * Size of the box holding the lines in the font of the settings, margins included.
	 */
	protected Dimension getTextBoxDimension(Graphics2D g, TextBoxSettings settings, String[] lines) {
		Rectangle2D text = new Rectangle2D.Double();
		layoutPinnedText(g, lines, 0, 0, PIN_CENTER, settings.getFont(), text);
		int textWidth = (int) Math.ceil(text.getWidth());
		int textHeight = (int) Math.ceil(text.getHeight());
		MarginsSettings m = settings.getMargins();
		// The margins are summed before rounding up, so two margins of 1.5 add 3 pixels, not 4.
		int hMargins = (int) Math.ceil(m.getLeft() + m.getRight());
		int vMargins = (int) Math.ceil(m.getTop() + m.getBottom());
		// For rotated text, the text width runs along the height of the box and the text height
		// along its width, matching the rotation in drawTextBox. The margins keep their screen
		// sides.
		if (isVertical(settings)) {
			return new Dimension(textHeight + hMargins, textWidth + vMargins);
		}
		return new Dimension(textWidth + hMargins, textHeight + vMargins);
	}

	/**
	 * Fills the background of the box and draws its border inside the outer rectangle, unless the
	 * box is out of the clip.
	 */
	protected void drawBox(Graphics2D g, BoxArea area, BoxSettings settings) {
		Rectangle outer = area.getOuterRectangle();
		// The width and height are grown by one, so a box that touches the clip only at its far
		// edge still counts as visible.
		if (!g.hitClip(outer.x, outer.y, outer.width + 1, outer.height + 1)) {
			return;
		}
		Fill fill = settings.getBackground().getFill();
		// A missing fill or fill colour leaves the background unpainted, but the border is still
		// drawn.
		if ((fill != null) && (fill.getColor() != null)) {
			g.setColor(fill.getColor());
			g.fill(outer);
		}
		drawBorder(g, area, settings);
	}

	/**
	 * Draws the border of the box, inside its outer rectangle.
	 */
	protected void drawBorder(Graphics2D g, BoxArea area, BoxSettings settings) {
		BasicStroke stroke = settings.getBorder().getStroke();
		Color color = settings.getBorder().getColor();
		// A border without a stroke, without a colour, or with a width that isn't positive draws
		// nothing.
		if ((stroke == null) || (color == null) || (stroke.getLineWidth() <= 0)) {
			return;
		}
		// The stroke is centred on its path, so the frame is inset by half the line width to keep
		// the border within the box.
		Rectangle outer = area.getOuterRectangle();
		double sw = stroke.getLineWidth();
		Stroke oldStroke = g.getStroke();
		g.setStroke(stroke);
		g.setColor(color);
		// Example: a 2 pixel stroke on an outer rectangle at x = 10 and 100 wide gives a path from
		// 11 to 109, and the drawn line then covers 10 to 110.
		g.draw(new Rectangle2D.Double(outer.x + sw / 2, outer.y + sw / 2, outer.width - sw, outer.height - sw));
		// Only the stroke is put back. The colour stays at the border colour.
		g.setStroke(oldStroke);
	}

	/**
	 * Draws the box, then the lines centred in its inner rectangle, in the font and text colour
	 * of the settings.
	 */
	protected void drawTextBox(Graphics2D g, BoxArea area, TextBoxSettings settings, String[] lines) {
		Rectangle outer = area.getOuterRectangle();
		// Checked here as well as in drawBox, so that the transform and the text are also skipped
		// for a box outside the clip.
		if (!g.hitClip(outer.x, outer.y, outer.width + 1, outer.height + 1)) {
			return;
		}
		drawBox(g, area, settings);

		Rectangle inner = area.getInnerRectangle();
		g.setColor(settings.getTextColor());
		AffineTransform oldTransform = g.getTransform();
		// Translating to the centre first makes the rotation turn about the centre of the inner
		// rectangle, so centred text stays centred when it is vertical.
		g.translate(inner.getCenterX(), inner.getCenterY());
		if (settings.getOrientation() == TextBoxSettings.ORIENTATION_UP) {
			// Because screen y grows downward, a negative angle turns the text so that it reads
			// from bottom to top.
			g.rotate(-Math.PI / 2);
		} else if (settings.getOrientation() == TextBoxSettings.ORIENTATION_DOWN) {
			g.rotate(Math.PI / 2);
		}
		// The origin is now the centre of the box, in the direction of the text.
		Point2D[] baselines = layoutPinnedText(g, lines, 0, 0, PIN_CENTER, settings.getFont(), new Rectangle2D.Double());
		// The layout measured this font, so drawing with any other font would no longer keep the
		// lines centred.
		g.setFont(settings.getFont());
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], (float) baselines[i].getX(), (float) baselines[i].getY());
		}
		// Restores the transform so that later drawing by the caller isn't offset or rotated.
		g.setTransform(oldTransform);
	}

	/**
	 * Writes a message in the middle of the area, in the current font of g.
	 */
	protected void drawErrorMessage(Graphics2D g, Rectangle area, String message, Color color) {
		// The colour stays set on g after the call.
		g.setColor(color);
		drawPinnedText(g, message, area.getCenterX(), area.getCenterY(), PIN_CENTER);
	}
}
